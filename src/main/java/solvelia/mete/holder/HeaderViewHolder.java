package solvelia.mete.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The list's first row; it only holds its view.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

	public HeaderViewHolder(View view) {
		super(view);
	}

}
