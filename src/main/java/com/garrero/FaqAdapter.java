package com.garrero;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravan.commonlib.ContactInfo;

import java.util.List;

/*
Generic List adapter class
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqViewHolder> {

    private List<ContactInfo> items;
    public Context context;
    /**
     * Position of the expanded row. -1 means every answer is collapsed.
     */
    public int selectedPosition=-1;

    //constructor
    public FaqAdapter(Context context, List<ContactInfo> arrInfo) {
        super();
        items=arrInfo;
        this.context=context;
    }

    //function called by android to create view holder
    //view holder are reused by android to display list
    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.faqrow, parent, false);
        FaqViewHolder vh = new FaqViewHolder(v);
        return vh;
    }


    //return number of items in list
    @Override
    public int getItemCount() {
        return items.size();
    }

    //called by android to bind the item at a position to a view holder
    @Override
    public void onBindViewHolder(FaqViewHolder holder, final int position) {
        ContactInfo ccitem = items.get(position);
        String qus=ccitem.extras.get("qus").toString();
        String ans=ccitem.extras.get("ans").toString();
        holder.questionView.setText(qus);
        holder.answerView.setText(ans);
        // Visibility is set in both branches because recycled holders may still carry an expanded
        // state.
        if(position==selectedPosition){
            holder.answerLayout.setVisibility(View.VISIBLE);
        }else{
            holder.answerLayout.setVisibility(View.GONE);
        }
        // The listener keeps the position it was bound with, so rows must be rebound after items
        // are inserted or removed.
        holder.questionLayout.setOnClickListener(new FaqClickListener(this,position));
    }
}
