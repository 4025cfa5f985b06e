package com.garrero;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/*
This class contains data structure for name list view
Any changes to *.xml layout file should me made here
 */
public class NameViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView numberView;
    TextView typeView;
    View rootView;

    //contructor
    public NameViewHolder(View rowView) {
        // Uses the contactslistrow ids. nameView and rootView must exist, since NameListAdapter
        // uses them without checks.
        super(rowView);
        nameView= (TextView)rowView.findViewById(R.id.cell1);
        numberView =(TextView)rowView.findViewById(R.id.cell2);
        typeView =(TextView)rowView.findViewById(R.id.cell3);
        rootView=rowView.findViewById(R.id.rootView);
    }
}
