/*
 * View holder shared by all three call-log layouts. Its constructor looks up every id any of them
 * uses and stores the views in public fields that SimpleCallLogAdapter reads while binding. Ids
 * missing from the inflated layout leave their field null, so which fields are set depends on the
 * view type the adapter inflated.
 */
package com.garrero;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/*
This class contains data structure for Call log view
Any changes to *.xml layout file should me made here
 */
public class SimpleCallLogViewHolder extends RecyclerView.ViewHolder {
    /**
     * Name line of a log row, which shows the number when the name is empty.
     */
    public TextView nameView;
    public TextView numberView;
    public TextView timeView;
    public TextView dateView;
    public ImageView callIconView;
    public ImageView notIconView;
    public ImageView deleteIconView;
    /**
     * Set to the outgoing, incoming or missed platform icon according to calltype.
     */
    public ImageView  callTypeView;
    /**
     * Root of a log row; it gets a new click listener on every bind.
     */
    public LinearLayout rootView;
    /**
     * Footer text view, looked up in its own try block with progressBar.
     */
    public TextView footerView;
    public ProgressBar progressBar;
    /**
     * Header text, filled from the item's data extra by bindHeaderRow.
     */
    public TextView itemText;
    public LinearLayout rightLayout;
    public LinearLayout contentLayout;
    public LinearLayout newLayout;
    public LinearLayout deleteRightLayout;
    public LinearLayout progressLayout;
    /**
     * This holder is built for the log row, section and footer layouts. findViewById returns null
     * for ids a layout lacks, so those fields stay null and bind code must check them.
     */
    public SimpleCallLogViewHolder(View rowView) {
        super(rowView);
        // The groups are in separate try blocks so a failed cast in one group does not stop the
        // later groups from being set. A failure inside a group leaves the rest of that group
        // null.
        try {
            // Each cast throws ClassCastException if the id exists in the layout but names a view
            // of another type.
            rootView=(LinearLayout)rowView.findViewById(R.id.rootView);
            nameView= (TextView)rowView.findViewById(R.id.txtName);
            numberView =(TextView)rowView.findViewById(R.id.txtNum);
            timeView =(TextView)rowView.findViewById(R.id.txtTime);
            dateView=(TextView)rowView.findViewById(R.id.txtDate);
            callIconView =(ImageView) rowView.findViewById(R.id.imgCall);
            notIconView =(ImageView) rowView.findViewById(R.id.imgNot);
            deleteIconView =(ImageView) rowView.findViewById(R.id.imgDel);
            callTypeView=(ImageView) rowView.findViewById(R.id.imgCallType);
            rightLayout=(LinearLayout) rowView.findViewById(R.id.linRight);
            contentLayout=(LinearLayout) rowView.findViewById(R.id.linContent);
            newLayout=(LinearLayout) rowView.findViewById(R.id.linNew);
            deleteRightLayout=(LinearLayout) rowView.findViewById(R.id.linDelRight);
            progressLayout=(LinearLayout) rowView.findViewById(R.id.linProgress);
        }catch (Exception ex){}
        try {
            // Looked up on its own, so header layouts get this field even when the log-row group
            // above fails.
            itemText = (TextView) rowView.findViewById(R.id.item);
        }catch (Exception ex){}
        try {
            footerView = (TextView) rowView.findViewById(R.id.listFooter);
            progressBar=(ProgressBar)rowView.findViewById(R.id.listProgress) ;

        }catch (Exception ex){
            // Only this group reports a failure, by printing the stack trace.
            ex.printStackTrace();
        }
    }
}
