package com.garrero;

import android.content.Context;
import android.support.v7.widget.bi;
import android.support.v7.widget.cf;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravan.commonlib.ContactInfo;

import java.util.List;

/**
 * List adapter for log or speed dial rows. All clicks are forwarded to the one LogActionListener.
 */
public class LogAdapter extends bi {

    public Context context;
    public boolean speedMode;
    private List<ContactInfo> items;
    public LogActionListener listener;


    /**
     * Delegates to bindHolder. The holder must be an ActionCallback, which createHolder always
     * builds.
     */
    @Override
    public void a(cf holder, int position) {
        bindHolder((ActionCallback) holder, position);
    }

    @Override
    public void c(cf holder) {
        recycleHolder((ActionCallback) holder);
    }

    @Override
    public cf a(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LogAdapter(Context context, List<ContactInfo> items, boolean isSpeedDialMode) {
        this.items = items;
        this.context = context;
        this.speedMode = isSpeedDialMode;
    }

    public void recycleHolder(ActionCallback holder) {
        super.c(holder);
        // The listener is called without a null check, so setListener must run before this point.
        if (holder.f() == 3) {
            listener.onLoadMore();
        }
    }

    public void setListener(LogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int a() {
        return this.items.size();
    }

    /**
     * Tests the flags in the same order as a(int): checked wins over visible, so each item binds
     * with the layout it was created for.
     */
    public void bindHolder(ActionCallback holder, int position) {
        ContactInfo contactInfo = this.items.get(position);
        if (contactInfo.checked) {
            bindSection(holder, contactInfo, position);
        } else if (contactInfo.visible) {
            bindFooter(holder, contactInfo, position);
        } else {
            bindRow(holder, contactInfo, position);
        }
    }

    public void showLoadingView(ActionCallback holder) {
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.contentView.setVisibility(View.GONE);
    }

    public void showContentView(ActionCallback holder) {
        holder.loadingView.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.VISIBLE);
    }

    private void bindFooter(ActionCallback holder, ContactInfo contactInfo, int position) {
        // pinned marks a failed load: the footer shows the error text, and a tap retries.
        if (contactInfo.pinned) {
            holder.footerProgress.setVisibility(View.GONE);
            holder.footerText.setText("Error Occured");
        } else {
            holder.footerProgress.setVisibility(View.VISIBLE);
            holder.footerText.setText("Loading...");
        }
        // RetryClickListener acts only while pinned is set, so taps during loading do nothing.
        holder.rowView.setOnClickListener(new RetryClickListener(this, contactInfo, holder));
    }

    /**
     * Needs "name" and "number" extras, plus "index" in log mode or "speed_key" in speed dial
     * mode; a missing one throws.
     */
    private void bindRow(ActionCallback holder, ContactInfo contactInfo, int position) {
        if (!this.speedMode) {
            holder.secondaryButton.setTag(contactInfo.extras.get("index"));
            holder.primaryButton.setTag(contactInfo.extras.get("index"));
            if (contactInfo.extras.get("name").toString().equalsIgnoreCase("")) {
                holder.nameText.setVisibility(View.GONE);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.secondaryButton.setTag(contactInfo.extras.get("speed_key"));
            holder.primaryButton.setTag(contactInfo.extras.get("speed_key"));
            holder.speedKeyText.setVisibility(View.VISIBLE);
            holder.speedKeyText.setText(contactInfo.extras.get("speed_key").toString());
            holder.nameText.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.VISIBLE);
            // An empty slot shows only the add button, tagged with its speed key.
            if (contactInfo.extras.get("number").toString().equalsIgnoreCase("")) {
                holder.numberText.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                holder.primaryButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setTag(contactInfo.extras.get("speed_key"));
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.numberText.setVisibility(View.VISIBLE);
                holder.secondaryButton.setVisibility(View.VISIBLE);
                holder.primaryButton.setVisibility(View.VISIBLE);
                // Filled slots tag the add button "-1".
                holder.addButton.setTag("-1");
                if (contactInfo.extras.get("name").toString().equalsIgnoreCase("")) {
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Listeners are rebuilt on every bind, since a recycled holder gets a new item and
        // position.
        holder.nameText.setText(contactInfo.extras.get("name").toString());
        holder.numberText.setText(contactInfo.extras.get("number").toString());
        holder.rowView.setOnClickListener(new ItemClickListener(this, contactInfo, position));
        holder.secondaryButton.setOnClickListener(new ItemHolderActionListener(this, contactInfo, position, holder));
        holder.primaryButton.setOnClickListener(new ItemHolderClickListener(this, contactInfo, position, holder));
        holder.addButton.setOnClickListener(new ItemSecondaryClickListener(this, contactInfo, position));
        // Swaps any loading view for the content now that the row is filled.
        showContentView(holder);
    }

    /**
     * Section rows get no data bound.
     */
    private void bindSection(ActionCallback holder, ContactInfo contactInfo, int position) {
    }

    public ActionCallback createHolder(ViewGroup parent, int viewType) {
        return new ActionCallback(LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false));
    }

    public int getLayoutRes(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.vmsection;
            case 2:
                return R.layout.blocklistrow;
            case 3:
                return R.layout.listfooter;
            default:
                return R.layout.logrow;
        }
    }

    /**
     * View types: 1 for a section (vmsection), 3 for a footer (listfooter), 2 for a row
     * (blocklistrow).
     */
    @Override
    public int a(int position) {
        ContactInfo contactInfo = this.items.get(position);
        return contactInfo.checked ? 1 : contactInfo.visible ? 3 : 2;
    }
}
