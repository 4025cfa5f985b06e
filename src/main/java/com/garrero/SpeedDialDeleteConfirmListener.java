/*
 * Confirm handler for deleting one speed-dial entry. It is built with the row and a callback,
 * dismisses the shared activity dialog, and passes the row's values to the fragment's
 * clearSpeedEntry.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

class SpeedDialDeleteConfirmListener implements View.OnClickListener {
    final  SpeedDialFragment fragment;
    private final  ActionCallback callback;
    private final  ContactInfo row;

    SpeedDialDeleteConfirmListener(SpeedDialFragment fragment, ContactInfo row, ActionCallback callback) {
        this.fragment = fragment;
        this.row = row;
        this.callback = callback;
    }

    /**
     * Closes the confirmation dialog first; the activity must be a GenActivity. The callback goes
     * to clearSpeedEntry with the row's name, number and key.
     */
    public void onClick(View view) {
        ((com.elravan.commonlib.GenActivity) fragment.activity).dialog.cancel();
        String key = row.extras.get("speed_key").toString();
        // The stored key is parsed by helper.toInt and turned back into text before it is passed
        // on. The fourth argument is always empty.
        fragment.clearSpeedEntry(row.extras.get("name").toString(), row.extras.get("number").toString(), "", fragment.helper.toInt(key) + "", callback);
    }
}
