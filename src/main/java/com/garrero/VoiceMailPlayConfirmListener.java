/*
 * First-choice handler of a voicemail row's action dialog. It keeps the row's contact and view
 * holder and, unlike the second choice, takes no list index.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.GenActivity;
import com.elravan.commonlib.ContactInfo;

/**
 * Handles the first choice of the action dialog. Runs action 0 on the item.
 */
class VoiceMailPlayConfirmListener implements View.OnClickListener {
    final VoiceMailListFragment owner;

    private final ContactInfo contact;
    /**
     * Passed to performAction unchanged; this listener never reads it itself.
     */
    private final CallLogViewHolder listener;

    VoiceMailPlayConfirmListener(VoiceMailListFragment owner, ContactInfo contact, CallLogViewHolder listener) {
        this.owner = owner;
        this.contact = contact;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ((GenActivity) owner.activity).dialog.cancel();
        // The shared activity dialog is closed first. Action 0 then runs with the index fixed at
        // 0.
        owner.performAction(contact, 0, 0, listener);
    }
}
