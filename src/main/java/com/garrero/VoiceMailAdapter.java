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

/**
 * VoiceMailAdapter
 * <p>
 * Custom Adapter class to hold and display voicemail items
 */

public class VoiceMailAdapter extends RecyclerView.Adapter {

    // The items to display in your RecyclerView
    private List<ContactInfo> items;
    /**
     * Must be set before a footer is bound or passed to onFooterRecycled, because both paths use
     * it without a null check.
     */
    public VoiceMailListener listener;
    public PlayerSelectionFragment loader;
    public Context context;


    /**
     * Constructor
     *
     * @param context Context
     * @param items   List<ContactInfo>
     * @param loader  PlayerSelectionFragment
     */
    public VoiceMailAdapter(Context context, List<ContactInfo> items, PlayerSelectionFragment loader, boolean longPressEnabled) {
        this.items = items;
        this.context = context;
        this.loader = loader;
    }

    /**
     * Inflate a voicemail row, section header or footer
     *
     * @param parent   ViewGroup
     * @param viewType int
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Bind the row at the given position
     *
     * @param holder   RecyclerView.ViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((VoiceMailViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onFooterRecycled((VoiceMailViewHolder) holder);
    }

    /**
     * Uses the same checked/visible order as getItemViewType(int), so the bind matches the inflated layout.
     */
    public void bindRow(VoiceMailViewHolder holder, int position) {

        // - Retrieve the item to display
        final ContactInfo it = items.get(position);

        //-----Based on the view type call the relevant bind method
        if (it.checked) //--header
        {
            bindSectionRow(holder, it, position);
        } else if (it.visible)//--footer
        {
            bindFooterRow(holder, it, position);
        } else {
            bindNormalRow(holder, it, position);
        }


    }

    private void bindNormalRow(VoiceMailViewHolder holder, ContactInfo it, int position) {
        // Get the item info
        HashMap<String, Object> data = it.extras;

        // Layouts without txtDate leave dateText null; the catch keeps that from failing the bind.
        try {
            holder.dateText.setText((String) data.get("date"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindFooterRow(VoiceMailViewHolder holder, ContactInfo it, int position) {

        // pinned marks a failed load: error text and no spinner. Otherwise the footer shows
        // loading.
        if (it.pinned) {
            holder.footerProgress.setVisibility(View.GONE);
            holder.footerText.setText("Error Occured");
        } else {
            holder.footerProgress.setVisibility(View.VISIBLE);
            holder.footerText.setText("Loading...");
        }

        holder.rootLayout.setOnClickListener(new VoiceMailFooterClickListener(this, it, holder));
    }

    public VoiceMailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        //---------Inflate the view using the view type
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutForType(viewType), parent, false);

        return new VoiceMailViewHolder(view);  //-- Return holder
    }

    private void bindSectionRow(VoiceMailViewHolder holder, ContactInfo it, int position) {
        HashMap<String, Object> data = it.extras;
        holder.itemText.setText((String) data.get("data"));
        // Tag 1 marks the text as a section header.
        holder.itemText.setTag(1);
    }

    @Override
    public int getItemViewType(int position) {
        ContactInfo it = items.get(position);
        // Type 1 is a header, 3 a footer and 2 a voicemail row.
        return it.checked ? 1 : it.visible ? 3 : 2;
    }

    /**
     * Getter for the number of items in the list
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(VoiceMailListener dl) {
        this.listener = dl;
    }

    /**
     * Compute layout id for the required view
     *
     * @param viewType int
     * @return int
     */
    public int layoutForType(int viewType) {

        // logrow is only the fallback for types other than 1, 2 and 3.
        int layoutid = R.layout.logrow;

        switch (viewType) {
            case (2):
                layoutid = R.layout.vmmclistrow;
                break;
            case (1):
                layoutid = R.layout.vmsection;
                break;
            case (3):
                layoutid = R.layout.listfooter;
                break;
        }

        return layoutid;
    }

    public void onFooterRecycled(VoiceMailViewHolder holder)  {

        super.onViewAttachedToWindow(holder);

        // 3 is the footer type returned by getItemViewType(int). A footer passing through here calls onLoadMore
        // after super.onViewAttachedToWindow has run.
        if (holder.getItemViewType() == 3)    //------Footer view type
        {
            listener.onLoadMore();
        }
    }
}
