/*
 * Second-choice handler of a voicemail row's action dialog. It is built with the row's contact,
 * list index and view holder and hands all three to the fragment's performAction as action 1.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.GenActivity;
import com.elravan.commonlib.ContactInfo;

/**
 * Handles the second choice of the action dialog. Runs action 1 on the item.
 */
class VoiceMailDeleteConfirmListener implements View.OnClickListener {
    final VoiceMailListFragment owner;

    private final ContactInfo contact;
    private final int index;
    /**
     * Passed to performAction unchanged; this listener never reads it itself.
     */
    private final CallLogViewHolder listener;

    VoiceMailDeleteConfirmListener(VoiceMailListFragment owner, ContactInfo contact, int index, CallLogViewHolder listener) {
        this.owner = owner;
        this.contact = contact;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ((GenActivity) owner.activity).dialog.cancel();
        // The shared activity dialog is closed first. Action 1 then runs with the index captured
        // when the dialog was built.
        owner.performAction(contact, 1, index, listener);
    }
}
