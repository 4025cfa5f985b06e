package com.garrero;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/*
This class contains data structure for contacts view
Any changes to *.xml layout file should me made here
 */
public class ContactViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView numberView;
    ImageView photoView;
    View rootView;

    //constructor
    public ContactViewHolder(View rowView) {
        // The layout must contain cell1, cell2, cellImage and rootView. ContactsAdapter uses all
        // four without null checks.
        super(rowView);
        nameView= (TextView)rowView.findViewById(R.id.cell1);
        numberView =(TextView)rowView.findViewById(R.id.cell2);
        photoView =(ImageView) rowView.findViewById(R.id.cellImage);
        rootView=rowView.findViewById(R.id.rootView);
    }
}
