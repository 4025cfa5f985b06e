/*
 * Confirm handler for a call prompt shown from the voicemail details screen. It keeps the number
 * and name to dial, and on a tap it dismisses the activity's dialog, then places the call through
 * the fragment's helper.
 */
package com.garrero;

import android.view.View;

class CallConfirmListener implements View.OnClickListener {
    final  VoiceMailDetailsFragment fragment;
    private final String number;
    private final String name;

    CallConfirmListener(VoiceMailDetailsFragment fragment, String number, String name) {
        this.fragment = fragment;
        this.number = number;
        this.name = name;
    }

    /**
     * Closes the confirmation dialog before dialing. The activity must be a GenActivity or the
     * cast throws.
     */
    public void onClick(View view) {
        ((com.elravan.commonlib.GenActivity) fragment.activity).dialog.cancel();
        fragment.helper.makeCall(number, name);
    }
}
