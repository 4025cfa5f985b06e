/*
 * RecyclerView adapter for call-log lists that picks one of three layouts per item from its
 * checked and visible flags. It inflates the layout in onCreateViewHolder and fills it in
 * onBindViewHolder. Normal rows show name, number, duration, date and a call-type icon, and they
 * get a SimpleCallLogClickListener that reports the row to listener. Header rows show the data
 * extra. Footer rows are inflated but left unfilled. The fields are public because
 * SimpleCallLogClickListener reads listener directly.
 */
package com.garrero;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.util.HashMap;
import java.util.List;

/*
Generic List adapter class
 */
public class SimpleCallLogAdapter extends RecyclerView.Adapter<SimpleCallLogViewHolder> {

    /**
     * One adapter serves three row kinds chosen per item: checked items are section headers,
     * visible items are footers, and all others are call log rows.
     */
    private List<ContactInfo> items;
    public PlayerSelectionFragment helper;
    public Context context;
    /**
     * Null until setListener is called. The click listener reads it at tap time, so setting it
     * after binding still takes effect.
     */
    public CallListener listener;

    //constructor
    public SimpleCallLogAdapter(Context context,List<ContactInfo> arrInfo,PlayerSelectionFragment help) {
        super();
        // The list is stored, not copied, so later changes to it show only after a notify call.
        items=arrInfo;
        this.context=context;
        this.helper=help;
    }

    //set listener
    public void setListener(CallListener listener) {
        this.listener=listener;
    }

    //get layout id by view type
    public int getLayoutId(int viewType){
        // Any view type other than 1 or 3, including 2, inflates the normal log row.
        int id=R.layout.logrow;
        // Type 1 is the vmsection header, 3 the listfooter and 2 the log row.
        switch (viewType){
            case 1:
                id=R.layout.vmsection;
                break;
            case 2:
                id=R.layout.logrow;
                break;
            case 3:
                id=R.layout.listfooter;
                break;
        }
        return id;
    }

    //get item view type
    @Override
    public int getItemViewType(int position) {
        // checked wins over visible: a checked item is type 1 whatever visible says, visible alone
        // gives 3, neither gives 2. This order must match onBindViewHolder and getLayoutId.
        int viewType=2;
        ContactInfo ccitem = items.get(position);
        if(ccitem.checked){
            viewType=1;
        }else{
            if(ccitem.visible){
                viewType=3;
            }

        }
        return viewType;
    }

    //return number of items in list
    @Override
    public int getItemCount() {
        // Headers and footers count as rows, so adapter positions match list indexes directly.
        return items.size();
    }

    //called by android to bind the item at a position to a view holder
    @Override
    public void onBindViewHolder(SimpleCallLogViewHolder holder, final int position) {
        // Same test order as getItemViewType, so each row is bound with the holder inflated for
        // its type.
        ContactInfo ccitem = items.get(position);
        if(ccitem.checked){
            bindHeaderRow(holder,ccitem,position);
        }else{
            if(ccitem.visible){
                // Footer rows bind nothing, so listfooter shows exactly as inflated.
                bindSectionRow(holder,ccitem,position);
            }else{
                bindNormalRow(holder,ccitem,position);
            }
        }
    }

    //function to set data to view holder
    private void bindNormalRow(SimpleCallLogViewHolder holder, final ContactInfo ccitem, int position){
        // Fields are null-checked because one holder class serves all three layouts, and views
        // missing from a layout stay null.
        if (holder.numberView !=null){
            // The extras number, name, time, date and calltype must all be present, since each is
            // read with toString.
            holder.numberView.setText(ccitem.extras.get("number").toString());
        }
        // When the name is empty, the number line is hidden and the number is shown in the name
        // slot instead.
        if (holder.nameView !=null){
            String name = ccitem.extras.get("name").toString();
            if(name.length() == 0 || name == null) {
                // numberView is used here without its own null check, so a layout with txtName
                // must also have txtNum.
                holder.numberView.setText(" ");
                // GONE and VISIBLE are read through nameView, but they are the View constants.
                holder.numberView.setVisibility(holder.nameView.GONE);
                // Example: name "" and number "5551234" shows 5551234 in the name slot and hides
                // the number line.
                name = ccitem.extras.get("number").toString();
            } else {
                // Visibility is set again because a recycled holder may still have GONE from an
                // earlier row.
                holder.numberView.setVisibility(holder.nameView.VISIBLE);
            }
            holder.nameView.setText(name);
        }
        if (holder.timeView !=null){
            // From CallLogFragment, time holds the formatted call duration and date the formatted
            // call date.
            holder.timeView.setText(ccitem.extras.get("time").toString());
        }

        if (holder.dateView !=null){
            holder.dateView.setText(ccitem.extras.get("date").toString());
        }

        // calltype "0" is outgoing, "1" incoming and "2" missed. Any other value leaves whatever
        // icon the recycled holder last showed.
        if(ccitem.extras.get("calltype").toString().equalsIgnoreCase("0")){
            // These are platform drawables from android.R, not app resources.
            holder.callTypeView.setImageResource(android.R.drawable.sym_call_outgoing);
        }else if(ccitem.extras.get("calltype").toString().equalsIgnoreCase("1")){
            holder.callTypeView.setImageResource(android.R.drawable.sym_call_incoming);
        }

        // A separate if rather than else-if; the result is the same, since the three values
        // exclude each other.
        if(ccitem.extras.get("calltype").toString().equalsIgnoreCase("2")){
            holder.callTypeView.setImageResource(android.R.drawable.sym_call_missed);
        }

        // A new listener on each bind ties the click to the item shown now, not the one the holder
        // first held.
        holder.rootView.setOnClickListener(new SimpleCallLogClickListener(this,ccitem));
    }

    //function to set data to view holder
    private void bindSectionRow(SimpleCallLogViewHolder holder,ContactInfo ccitem, int position){
    }

    //function to set data to view holder
    private void bindHeaderRow(SimpleCallLogViewHolder holder,ContactInfo ccitem, int position){
        HashMap<String,Object> extras =ccitem.extras;
        // The "data" extra must be a String, or the cast throws.
        holder.itemText.setText((String) extras.get("data"));
        // Tags the header text with the Integer 1; nothing in this class reads the tag.
        holder.itemText.setTag(1);
    }

    //function called by android to create view holder
    //view holder are reused by android to display list
    @Override
    public SimpleCallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // but leaves adding it to the RecyclerView.
        View v = inflater.inflate(getLayoutId(viewType), parent, false);
        // The holder looks up every id it knows in the inflated view, so each field matches the
        // layout chosen by viewType.
        SimpleCallLogViewHolder vh = new SimpleCallLogViewHolder(v);
        return vh;
    }
}
