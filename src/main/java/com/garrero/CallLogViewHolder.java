/*
 * Looks up the views of all three call-log layouts (call row, section header, footer) in one
 * holder, so one class serves every view type of CallLogAdapter. findViewById returns null for an
 * id that is absent from the inflated layout, so on a header or footer most fields stay null, and
 * that is why the adapter null-checks some of them.
 */
package com.garrero;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Viewholder Class for call log views
 */

public class CallLogViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout rootLayout, rightPane, contentPane, newPane, deletePane, progressPane;
    public TextView nameText, numberText, timeText, dateText, itemText, footerText;
    public ProgressBar footerProgress;
    public ImageView callIcon, unreadIcon, deleteIcon;

    public CallLogViewHolder(View view) {
        super(view);
        // Each group of lookups sits in its own try block, so a failed cast in one group still
        // lets the other groups be filled.
        try {
            rootLayout = (LinearLayout) view.findViewById(R.id.rootView);
            nameText = (TextView) view.findViewById(R.id.txtName);
            numberText = (TextView) view.findViewById(R.id.txtNum);
            timeText = (TextView) view.findViewById(R.id.txtTime);
            dateText = (TextView) view.findViewById(R.id.txtDate);

            callIcon = (ImageView) view.findViewById(R.id.imgCall);
            unreadIcon = (ImageView) view.findViewById(R.id.imgNot);
            deleteIcon = (ImageView) view.findViewById(R.id.imgDel);

            rightPane = (LinearLayout) view.findViewById(R.id.linRight);
            contentPane = (LinearLayout) view.findViewById(R.id.linContent);
            newPane = (LinearLayout) view.findViewById(R.id.linNew);
            deletePane = (LinearLayout) view.findViewById(R.id.linDelRight);
            progressPane = (LinearLayout) view.findViewById(R.id.linProgress);


        } catch (Exception ex) {

        }

        try {
            itemText = (TextView) view.findViewById(R.id.item);
        } catch (Exception ex) {

        }

        try {
            footerText = (TextView) view.findViewById(R.id.listFooter);
            footerProgress = (ProgressBar) view.findViewById(R.id.listProgress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
