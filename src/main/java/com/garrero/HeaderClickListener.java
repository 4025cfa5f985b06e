/*
 * Click handler for the details header that asks to call the fragment's did, labelled with
 * contactName when that name is non-empty.
 */
package com.garrero;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final  VoiceMailDetailsFragment fragment;

    HeaderClickListener(VoiceMailDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.confirmCall(fragment.did, fragment.contactName);
    }
}
