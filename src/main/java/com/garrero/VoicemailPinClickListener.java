/*
 * Submit button of the voicemail PIN prompt. It always closes the prompt first, then compares the
 * typed PIN with the one stored in the user data. On a match it records the session time and runs
 * the action chosen by mode; otherwise it shows an invalid-PIN message.
 */
package com.garrero;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.GslHelper;

/**
 * Handles PIN entry submission for voicemail access. Validates the PIN and runs the pending action.
 */
class VoicemailPinClickListener implements View.OnClickListener {
    final VoiceMailListFragment owner;

    private final View view;
    private final Dialog dialog;
    private final EditText pinField;
    /**
     * 0 plays the voicemail for contact, and 1 updates that item's status at index. Any other
     * value only records the session time.
     */
    private final int mode;
    private final ContactInfo contact;
    private final int index;
    private final CallLogViewHolder listener;

    VoicemailPinClickListener(VoiceMailListFragment owner, View view, Dialog dialog,
                               EditText pinField, int mode, ContactInfo contact,
                               int index, CallLogViewHolder listener) {
        this.owner = owner;
        this.view = view;
        this.dialog = dialog;
        this.pinField = pinField;
        this.mode = mode;
        this.contact = contact;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        owner.helper.hideKeyboard(view);
        dialog.dismiss();
        String pin = pinField.getText().toString();
        String storedPin = owner.helper.getValue(owner.userData, owner.getString(R.string.voicemailpin));
        // The comparison is exact, so "1234 " with a trailing space does not match a stored
        // "1234".
        if (storedPin.equals(pin)) {
            // Stores the time of this successful entry under vmSession before the chosen action
            // runs.
            GslHelper.editor.putLong("vmSession", System.currentTimeMillis());
            GslHelper.editor.commit();
            if (mode == 0) {
                owner.playVoiceMail(owner.itemKey(contact));
            } else if (mode == 1) {
                owner.updateItemStatus(contact, index, listener);
            }
        } else {
            owner.activity.showAppMessage("Invalid Pin", false);
        }
    }
}
