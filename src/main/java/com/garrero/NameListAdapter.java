package com.garrero;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.util.List;

/*
Generic List adapter class
 */
public class NameListAdapter extends RecyclerView.Adapter<NameViewHolder> {

    /**
     * Shows only each item's label, using the contact row layout. A tap reports that label.
     */
    private List<ContactInfo> items;
    public PlayerSelectionFragment helper;
    public Context context;
    public NameSelectListener listener;
    //constructor
    public NameListAdapter(Context context, List<ContactInfo> arrInfo, PlayerSelectionFragment help) {
        super();
        items=arrInfo;
        this.context=context;
        this.helper=help;
    }

    //set item select listener
    public void setListener(NameSelectListener listener) {
        this.listener=listener;
    }

    //function called by android to create view holder
    //view holder are reused by android to display list
    @Override
    public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.contactslistrow, null);
        NameViewHolder vh = new NameViewHolder(v);
        return vh;
    }


    //return number of items in list
    @Override
    public int getItemCount() {
        return items.size();
    }

    //called by android to bind the item at a position to a view holder
    @Override
    public void onBindViewHolder(NameViewHolder holder, final int position) {
        // The listener is replaced on each bind so a recycled row reports the label it shows now.
        ContactInfo ccitem = items.get(position);
        holder.nameView.setText(ccitem.label);
        holder.rootView.setOnClickListener(new NameClickListener(this,ccitem));
    }


}
