package com.garrero;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravan.commonlib.AdapterDelegate;
import com.elravan.commonlib.ContactInfo;

import java.util.HashMap;

/**
 * <p>
 * Custom Adapter class to create and hold list items of different view types
 */

class AppDrawerAdapter implements AdapterDelegate {

    final AppDrawerFragment fragment;

    AppDrawerAdapter(AppDrawerFragment appDrawerFragment) {
        this.fragment = appDrawerFragment;
    }

    //------ Bind view data according to the view type
    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {

        // checked is a header, primary a checkable row, and anything else a normal item.
        final ContactInfo it = fragment.items.get(position);

        MenuViewHolder h = (MenuViewHolder) holder;

        if (it.checked) {
            bindHeaderItem(h, it, position);
        } else if (it.primary) {
            bindCheckableItem(h, it, position);
        } else {
            bindNormalItem(h, it, position);
        }

    }

    // ----The view holder's itemView is inflated using layout depending on the view type
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //---------Inflate the view using the view type
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutForType(viewType), parent, false);

        return new MenuViewHolder(v);  //-- Return view holder
    }

    public int layoutForType(int viewType) {

        // Type 10 (starred and hidden, not primary) has no case and falls back to menuitemonly.
        int layoutid = R.layout.menuitemonly;

        switch (viewType) {
            case (3):
                layoutid = R.layout.menusection;
                break;
            case (4):
                layoutid = R.layout.menupref;
                break;
            case (5):
                layoutid = R.layout.menupreffirst;
                break;
            case (6):
                layoutid = R.layout.menupreflast;
                break;
            case (7):
                layoutid = R.layout.menuitem;
                break;
            case (8):
                layoutid = R.layout.menuitemfirst;
                break;
            case (9):
                layoutid = R.layout.menuitemlast;
                break;
        }

        return layoutid;
    }

    private void bindNormalItem(MenuViewHolder holder, ContactInfo it, int position) {
        HashMap<String, Object> data = it.extras;
        holder.itemText.setText((String) data.get("data"));

        try {
            // For the customer care node, a non-empty CustomerCareNumber replaces the label. A
            // missing nodeName throws and is caught, leaving the label as set.
            if (data.get("nodeName").toString().equalsIgnoreCase(fragment.getString(R.string.customerCare))) {
                if (fragment.getString(R.string.CustomerCareNumber).equalsIgnoreCase("")) {
                    holder.itemText.setText((String) data.get("data"));
                } else {
                    holder.itemText.setText(fragment.getString(R.string.CustomerCareNumber));//-----show customer care number
                }
            }

        } catch (Exception ex) {

        }


        // The itemText tag records the item kind: 0 normal, 3 selected normal, 2 checkable, 1
        // header.
        holder.itemText.setTag(0);           //------set itemtype to tag
        if (it.selected) {
            holder.itemText.setTag(3);
        }
        // ----------- Setup on-click listener
        holder.itemView.setOnClickListener(new MenuItemClickListener(this, it));

    }

    private void bindCheckableItem(MenuViewHolder holder, ContactInfo it, final int position) {
        try {
            // Get the current item from the dataset
            HashMap<String, Object> data = it.extras;

            // A missing or non-Boolean "selected" throws here, and the whole bind is skipped,
            // including its click listener.
            if ((boolean) data.get("selected")) {
                holder.prefIcon.setImageResource(R.drawable.chk_box_tick);
            } else {
                holder.prefIcon.setImageResource(R.drawable.chk_box);

            }


            holder.itemText.setText((String) data.get("data"));

            // Link text is shown only when the "extra" key exists. Otherwise it is hidden, so a
            // rebound holder does not keep old text.
            if (data.containsKey("extra")) {
                final String extra = (String) data.get("extra");
                holder.linkText.setText(extra);
                holder.linkText.setVisibility(View.VISIBLE);
            } else {
                holder.linkText.setVisibility(View.GONE);
            }
            holder.itemText.setTag(2);           //------set itemtype to tag

            holder.showPrefIcon();

            // ----------- Setup on-click listener
            holder.itemView.setOnClickListener(new NodeClickListener(this, it, data, holder, position));

        } catch (Exception e) {

        }
    }

    private void bindHeaderItem(MenuViewHolder holder, ContactInfo it, int position) {
        HashMap<String, Object> data = it.extras;
        holder.itemText.setText((String) data.get("data"));     //----- Set text to item text field
        holder.itemText.setTag(1);                      //------set itemtype to tag
    }


    //---- Returns a constant which tells the item's view type
    @Override
    public int getItemViewType(int position) {

        // Positions 0 and 1 both read item 0. Any other position n reads item n-1, e.g. position 5
        // reads item 4.
        if (position != 0) {
            position -= 1;
        }
        ContactInfo it = fragment.items.get(position);
        // Headers are 3. Primary items: starred 5, hidden 6, else 4. Others: starred and hidden
        // 10, starred 8, hidden 9, else 7. Starred selects the first layout and hidden the last.
        return it.checked ? 3 :
                (it.primary ? (it.starred ? 5 : (it.hidden ? 6 : 4)) :
                        (it.starred && it.hidden ? 10 : (it.starred ? 8 : (it.hidden ? 9 : 7))));
    }

    //---- Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return fragment.items.size();
    }

    @Override
    public void bindHeader(View head) {
        TextView ctphoneText = ((TextView) head.findViewById(R.id.txtContactPhone));
        // Tapping the contact phone text in the header goes to CallHomeClickListener.
        ctphoneText.setOnClickListener(new CallHomeClickListener(this));
    }

}
