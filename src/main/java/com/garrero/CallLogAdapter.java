/*
 * Drives a RecyclerView of call-log entries held as ContactInfo items, where each item is shown as
 * one of three row kinds: a section header when checked is set, a footer when visible is set, or
 * an ordinary call row otherwise. getItemViewType and bindCallRow test the two flags in the same
 * order, layoutForType turns the view type into a layout, and one CallLogViewHolder class serves
 * all three layouts. Ordinary rows take their text from the item's extras map and get click,
 * long-click and delete listeners that call back into this adapter and its listener.
 * showDeleteProgress and hideDeleteProgress change the panes of a bound row, and the next bind of
 * that row resets them.
 */
package com.garrero;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.util.HashMap;
import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter {

    // The items to display in your RecyclerView
    private List<ContactInfo> items;
    /**
     * Row taps reach this through CallLogClickListener, which calls it without a null check, so
     * setListener must run before any call row can be tapped.
     */
    public CallLogListener listener;
    /**
     * When false, rows get no long-click listener and a tap reports onContactClick instead of
     * onItemClick.
     */
    public boolean longPressEnabled;

    public PlayerSelectionFragment loader;
    public Context context;

    /**
     * Constructor
     *
     * @param context          Context
     * @param items            List<ContactInfo>
     * @param loader           PlayerSelectionFragment
     * @param longPressEnabled boolean
     */
    public CallLogAdapter(Context context, List<ContactInfo> items, PlayerSelectionFragment loader, boolean longPressEnabled) {
        this.items = items;
        this.context = context;
        this.loader = loader;
        this.longPressEnabled = longPressEnabled;
    }

    /**
     * Inflate a call row, section header or footer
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
        bindCallRow((CallLogViewHolder) holder, position);
    }

    /**
     * Any view type other than 1 or 3 gets the call-row layout; the parent supplies layout params,
     * but the view is not attached because RecyclerView attaches it itself.
     */
    public CallLogViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        //---------Inflate the view using the view type
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutForType(viewType), parent, false);

        return new CallLogViewHolder(view);  //-- Return holder
    }

    /**
     * Uses the same checked/visible order as getItemViewType(int), so the bound row always matches the inflated
     * layout.
     */
    public void bindCallRow(CallLogViewHolder holder, final int position) {
        final ContactInfo it = items.get(position);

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

    private void bindNormalRow(CallLogViewHolder holder, ContactInfo it, int position) {
        // Holders are recycled and may still carry the pending-delete look from
        // showDeleteProgress, so every bind restores full opacity and the normal panes before
        // filling in text.
        holder.newPane.setVisibility(View.VISIBLE);
        fadeView(holder.contentPane, 1);
        holder.rightPane.setVisibility(View.VISIBLE);
        HashMap<String, Object> data = it.extras;
        // The delete icon's tag joins number and orgtime with a comma, so number 123 and orgtime
        // 45 give the tag "123,45".
        holder.deleteIcon.setTag(it.extras.get("number").toString() + "," + it.extras.get("orgtime"));
        String name = (String) data.get("name");
        String num = (String) data.get("number");
        if (holder.numberText != null)
            holder.numberText.setText((String) data.get("number"));
        if (holder.nameText != null)
            holder.nameText.setText(name);
        // With no name, the number takes the name slot and the separate number line is hidden; a
        // tcount other than empty or "1" is appended, so number 123 with tcount 3 shows "123 (3)".
        if (name.equalsIgnoreCase("")) {
            holder.nameText.setText(num);
            try {
                String cnt = (String) data.get("tcount");
                if (cnt != null && !cnt.equalsIgnoreCase("") && !cnt.equalsIgnoreCase("1")) {
                    holder.numberText.setText(num + " (" + cnt + ")");
                    holder.nameText.setText(num + " (" + cnt + ")");
                }
            } catch (Exception e) {

            }
            holder.numberText.setVisibility(View.GONE);
        } else {
            // With a name, only the name line gets the count, so name Ann with tcount 2 shows "Ann
            // (2)" while the number line stays plain.
            holder.numberText.setVisibility(View.VISIBLE);

            try {
                String cnt = (String) data.get("tcount");
                if (cnt != null && !cnt.equalsIgnoreCase("") && !cnt.equalsIgnoreCase("1")) {
                    holder.nameText.setText(name + " (" + cnt + ")");
                }
            } catch (Exception e) {
            }
        }

        if (holder.timeText != null)
            holder.timeText.setText((String) data.get("time"));
        if (holder.dateText != null)
            holder.dateText.setText((String) data.get("date"));
        if (holder.callIcon != null)
            holder.callIcon.setTag((String) data.get("callnum"));

        // Both action panes start hidden; CallLogClickListener acts on a tap only while the
        // progress pane is gone.
        holder.deletePane.setVisibility(View.GONE);
        holder.progressPane.setVisibility(View.GONE);
        if (holder.unreadIcon != null) {
            // Status "N" marks the entry unread: the icon shows, its tag becomes "1" and the name
            // turns bold; any other or missing status gives tag "0" and normal weight.
            if (data.get("status") != null && data.get("status").toString().equals("N")) {
                holder.unreadIcon.setVisibility(View.VISIBLE);
                holder.unreadIcon.setTag("1");
                holder.nameText.setTypeface(null, Typeface.BOLD);
            } else {
                holder.unreadIcon.setVisibility(View.GONE);
                holder.unreadIcon.setTag("0");
                holder.nameText.setTypeface(null, Typeface.NORMAL);
            }
        }
        if (longPressEnabled) {
            holder.rootLayout.setOnLongClickListener(new CallLogLongClickListener(this, holder));
        }

        // The listener captures this bind's position and extras map, and each rebind replaces it
        // with a fresh one.
        holder.rootLayout.setOnClickListener(new CallLogClickListener(this, holder, position, it, data));
        holder.deleteIcon.setOnClickListener(new CallLogDeleteListener(this, it, holder, position));
    }

    /**
     * Pending-delete look: hides the right pane and the unread icon and shows the delete pane; the
     * next bindNormalRow of this row undoes all of it.
     */
    public void showDeleteProgress(CallLogViewHolder holder) {
        try {
            // 0.3 opacity marks the row as pending delete. Layouts without an unread icon skip it.
            fadeView(holder.contentPane, 0.3f);
            if (holder.unreadIcon != null)
                holder.unreadIcon.setVisibility(View.GONE);
            holder.rightPane.setVisibility(View.GONE);

            holder.deletePane.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindFooterRow(CallLogViewHolder holder, ContactInfo it, int position) {
        // A pinned footer item means loading failed, so the spinner hides and an error text shows;
        // otherwise the spinner and a loading text show.
        if (it.pinned) {
            holder.footerProgress.setVisibility(View.GONE);
            holder.footerText.setText("Error Occured");
        } else {
            holder.footerProgress.setVisibility(View.VISIBLE);
            holder.footerText.setText("Loading...");
        }

        holder.rootLayout.setOnClickListener(new CallLogFooterClickListener(this, it, holder));
    }

    /**
     * Shows the progress pane and hides the delete pane; while the progress pane is visible,
     * CallLogClickListener ignores taps on the row.
     */
    public void hideDeleteProgress(CallLogViewHolder holder) {

        holder.progressPane.setVisibility(View.VISIBLE);
        holder.deletePane.setVisibility(View.GONE);
    }

    private void bindSectionRow(CallLogViewHolder holder, ContactInfo it, int position) {
        HashMap<String, Object> data = it.extras;
        // Header text comes from the "data" extra, and the text view is tagged with the integer 1.
        holder.itemText.setText((String) data.get("data"));
        holder.itemText.setTag(1);
    }

    @Override
    public int getItemViewType(int position) {
        ContactInfo it = items.get(position);
        // checked wins over visible, so an item with both flags is a header (1); visible alone
        // gives a footer (3), and neither gives a call row (2).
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

    public void setListener(CallLogListener dl) {
        this.listener = dl;
    }

    /**
     * Compute layout id for the required view
     *
     * @param viewType int
     * @return int
     */
    public int layoutForType(int viewType) {

        // The call-row layout is the default, so type 2 and any unlisted type use it.
        int layoutid = R.layout.logrow;

        switch (viewType) {

            case (1):
                layoutid = R.layout.vmsection;
                break;
            case (3):
                layoutid = R.layout.listfooter;
                break;
        }

        return layoutid;
    }

    public void fadeView(View view, float opacity) {
        // A zero-length animation from and to the same alpha, kept after it ends by setFillAfter,
        // acts as a lasting opacity without touching the view's own alpha; a later fadeView on the
        // same view replaces it.
        AlphaAnimation alpha = new AlphaAnimation(opacity, opacity);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        view.startAnimation(alpha);
    }
}
