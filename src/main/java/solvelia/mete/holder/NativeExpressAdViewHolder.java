/*
 * Wraps a given view as a RecyclerView holder, adding no binding.
 */
package solvelia.mete.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

	public NativeExpressAdViewHolder(View view) {
		super(view);
	}

}
