/*
 * Callbacks LogAdapter sends to its owner: a request for more items from the footer row, and one
 * method for each clickable part of a normal row. The methods that take an ActionCallback also
 * pass the clicked row's holder.
 */
package com.garrero;

import com.elravan.commonlib.ContactInfo;

public abstract interface LogActionListener {
    public abstract void onLoadMore();
    public abstract void onItemClick(ContactInfo information, int position);
    public abstract void onItemHolderClick(ContactInfo information, int position, ActionCallback callback);
    public abstract void onItemSecondaryClick(ContactInfo information, int position);
    public abstract void onItemHolderSecondaryClick(ContactInfo information, int position, ActionCallback callback);
}
