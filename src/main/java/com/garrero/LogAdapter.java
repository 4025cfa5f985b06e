/*
 * RecyclerView adapter that shows a list of ContactInfo items as section, normal-row or footer
 * views. Two flags on each item pick its view type, and bindHolder tests them in the same order,
 * so each holder is bound with the layout it was inflated with. Normal rows get click listeners
 * that call back into the public listener field. A footer that comes on screen asks the listener
 * for more items, and its retry click does the same after an error. The speedMode flag changes
 * which extras key is used for the row tags and which controls a row shows.
 */
package com.garrero;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravan.commonlib.ContactInfo;

import java.util.List;

public class LogAdapter extends RecyclerView.Adapter {

    public Context context;
    public boolean speedMode;
    private List<ContactInfo> items;
    public LogActionListener listener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made and it always
        // returns an ActionCallback.
        bindHolder((ActionCallback) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // A row attached to the window goes through recycleHolder, so showing the footer is what
        // starts a load-more request.
        recycleHolder((ActionCallback) holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LogAdapter(Context context, List<ContactInfo> items, boolean isSpeedDialMode) {
        this.items = items;
        this.context = context;
        this.speedMode = isSpeedDialMode;
    }

    /**
     * Despite its name, it runs on attach: it calls the base attach hook first, then calls
     * onLoadMore only for view type 3, the footer. The listener must be set before a footer can
     * appear, since it is called without a check.
     */
    public void recycleHolder(ActionCallback holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == 3) {
            listener.onLoadMore();
        }
    }

    /**
     * The listener is read at click time by every row listener, so setting it after binding still
     * takes effect.
     */
    public void setListener(LogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Tests the flags in the same order as getItemViewType(int): checked wins over visible, so each item binds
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

    /**
     * linProgress and linDelRight are shown one at a time; this shows the progress area in place
     * of the right-hand controls.
     */
    public void showLoadingView(ActionCallback holder) {
        holder.linProgress.setVisibility(View.VISIBLE);
        holder.linDelRight.setVisibility(View.GONE);
    }

    public void showContentView(ActionCallback holder) {
        holder.linProgress.setVisibility(View.GONE);
        holder.linDelRight.setVisibility(View.VISIBLE);
    }

    /**
     * pinned marks a failed load: the spinner hides and the text reads "Error Occured", otherwise
     * the spinner shows with "Loading...".
     */
    private void bindFooter(ActionCallback holder, ContactInfo contactInfo, int position) {
        if (contactInfo.pinned) {
            holder.listProgress.setVisibility(View.GONE);
            holder.listFooter.setText("Error Occured");
        } else {
            holder.listProgress.setVisibility(View.VISIBLE);
            holder.listFooter.setText("Loading...");
        }
        // RetryClickListener acts only while pinned is set, so clicking the footer while it is
        // loading does nothing.
        holder.rootView.setOnClickListener(new RetryClickListener(this, contactInfo, holder));
    }

    /**
     * Each row's extras must hold non-null "name" and "number" values, plus "index" in normal mode
     * or "speed_key" in speed mode, because toString is called on them. The delete and edit images
     * carry that key as their tag, so click handlers can tell which entry they belong to.
     */
    private void bindRow(ActionCallback holder, ContactInfo contactInfo, int position) {
        if (!this.speedMode) {
            holder.imgDel.setTag(contactInfo.extras.get("index"));
            holder.imgEdit.setTag(contactInfo.extras.get("index"));
            if (contactInfo.extras.get("name").toString().equalsIgnoreCase("")) {
                holder.hotNumberName.setVisibility(View.GONE);
            } else {
                holder.hotNumberName.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imgDel.setTag(contactInfo.extras.get("speed_key"));
            holder.imgEdit.setTag(contactInfo.extras.get("speed_key"));
            holder.hotNumberKeyCount.setVisibility(View.VISIBLE);
            holder.hotNumberKeyCount.setText(contactInfo.extras.get("speed_key").toString());
            holder.hotNumberName.setVisibility(View.VISIBLE);
            holder.hotNumberNumber.setVisibility(View.VISIBLE);
            // An empty number means a free speed-dial slot: only the key and the add image show,
            // and the add image is tagged with the slot's key.
            if (contactInfo.extras.get("number").toString().equalsIgnoreCase("")) {
                holder.hotNumberNumber.setVisibility(View.GONE);
                holder.imgDel.setVisibility(View.GONE);
                holder.imgEdit.setVisibility(View.GONE);
                holder.imgSAdd.setVisibility(View.VISIBLE);
                holder.imgSAdd.setTag(contactInfo.extras.get("speed_key"));
            } else {
                holder.imgSAdd.setVisibility(View.GONE);
                holder.hotNumberNumber.setVisibility(View.VISIBLE);
                holder.imgDel.setVisibility(View.VISIBLE);
                holder.imgEdit.setVisibility(View.VISIBLE);
                // A filled slot tags the add image "-1", since the image is hidden and this row is
                // not free.
                holder.imgSAdd.setTag("-1");
                if (contactInfo.extras.get("name").toString().equalsIgnoreCase("")) {
                    holder.hotNumberName.setVisibility(View.GONE);
                } else {
                    holder.hotNumberName.setVisibility(View.VISIBLE);
                }
            }
        }
        holder.hotNumberName.setText(contactInfo.extras.get("name").toString());
        holder.hotNumberNumber.setText(contactInfo.extras.get("number").toString());
        // Each listener captures the position passed to this bind, not the holder's live position.
        holder.rootView.setOnClickListener(new ItemClickListener(this, contactInfo, position));
        holder.imgDel.setOnClickListener(new ItemHolderActionListener(this, contactInfo, position, holder));
        holder.imgEdit.setOnClickListener(new ItemHolderClickListener(this, contactInfo, position, holder));
        holder.imgSAdd.setOnClickListener(new ItemSecondaryClickListener(this, contactInfo, position));
        // Rows always end up with content showing and the progress area hidden.
        showContentView(holder);
    }

    private void bindSection(ActionCallback holder, ContactInfo contactInfo, int position) {
    }

    public ActionCallback createHolder(ViewGroup parent, int viewType) {
        return new ActionCallback(LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false));
    }

    /**
     * View type 1 gives the section layout, 2 the row layout, 3 the footer layout; getItemViewType
     * returns only these three values.
     */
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

    @Override
    public int getItemViewType(int position) {
        ContactInfo contactInfo = this.items.get(position);
        // checked gives 1, otherwise visible gives 3, otherwise 2; for example checked=false,
        // visible=true gives 3, which inflates listfooter and binds through bindFooter.
        return contactInfo.checked ? 1 : contactInfo.visible ? 3 : 2;
    }
}
