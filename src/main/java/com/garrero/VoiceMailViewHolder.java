/*
 * Holds the views of a voicemail row, section header or footer; one class serves all three
 * layouts, so each field is null when its layout lacks that view.
 */
package com.garrero;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * VoiceMailViewHolder
 * Viewholder Class for VoiceMail Fragment views
 */

public class VoiceMailViewHolder extends RecyclerView.ViewHolder {

    public TextView dateText, itemText, footerText;
    public ProgressBar footerProgress;
    public LinearLayout rootLayout;

    public VoiceMailViewHolder(View view) {
        super(view);
        // Each try block stands alone, so a failed cast here leaves only dateText unset.
        try {
            dateText = (TextView) view.findViewById(R.id.txtDate);
        } catch (Exception ex) {
        }

        try {

            itemText = (TextView) view.findViewById(R.id.item);

        } catch (Exception ex) {
        }

        // If a cast here fails, the fields after it in this block stay null and the trace is
        // printed.
        try {
            rootLayout = (LinearLayout) view.findViewById(R.id.rootView);
            footerText = (TextView) view.findViewById(R.id.listFooter);
            footerProgress = (ProgressBar) view.findViewById(R.id.listProgress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
