package solvelia.mete.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The list's last row; it only holds its view.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

	public FooterViewHolder(View view) {
		super(view);
	}

}
