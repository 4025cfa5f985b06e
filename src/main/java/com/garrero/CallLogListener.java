package com.garrero;

import com.elravan.commonlib.ContactInfo;

/**
 * Interface for call log list events
 */

public interface CallLogListener {

    /**
     * For name click
     *
     * @param name  String
     * @param ph    String
     * @param count String
     * @param pos   int
     */
    void onContactClick(String name, String ph, String count, int pos);

    /**
     * Row click, used only when long press is enabled.
     */
    void onItemClick(ContactInfo it, CallLogViewHolder holder, int pos);

    /**
     * For delete click
     *
     * @param it     ContactInfo
     * @param holder CallLogViewHolder
     * @param pos    int
     */
    void onItemDelete(ContactInfo it, CallLogViewHolder holder, int pos);

    /**
     * Called when the footer asks for more items, including retries after an error.
     */
    void onLoadMore();

}
