/*
 * Holds the views of one drawer menu row for any of its layouts; views a layout lacks stay null,
 * and the row switches between its preference icon and a progress pane.
 */
package com.garrero;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuViewHolder extends RecyclerView.ViewHolder {

    public View itemView;
    public TextView nameText;
    public TextView itemText;
    public TextView linkText;
    public ImageView prefIcon;
    public LinearLayout progressPane;

    public MenuViewHolder(View v) {
        super(v);

        itemView = v;

        nameText = (TextView) v.findViewById(R.id.item_name);

        itemText = (TextView) v.findViewById(R.id.item);
        linkText = (TextView) v.findViewById(R.id.txtLink);

        prefIcon = (ImageView) v.findViewById(R.id.imgPref);

        // If the view with the linProgress id is not a LinearLayout, the cast fails, the trace is
        // printed and both views keep their inflated visibility.
        try {
            progressPane = (LinearLayout) v.findViewById(R.id.linProgress);
            showPrefIcon();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showPrefProgress() {
        // Rows whose layout lacks either view are left unchanged.
        if (prefIcon == null || progressPane == null)
            return;
        prefIcon.setVisibility(View.GONE);
        progressPane.setVisibility(View.VISIBLE);
    }

    public void showPrefIcon() {
        if (prefIcon == null || progressPane == null)
            return;
        prefIcon.setVisibility(View.VISIBLE);
        progressPane.setVisibility(View.GONE);
    }
}
