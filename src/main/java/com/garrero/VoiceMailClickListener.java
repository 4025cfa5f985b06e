/*
 * Opens the call list in voice-mail mode from the notifications screen. It logs the click, then
 * builds a VoiceMailListFragment whose arguments carry isVm true and hands it to the fragment's
 * showFragment.
 */
package com.garrero;

import android.os.Bundle;
import android.view.View;

class VoiceMailClickListener implements View.OnClickListener {
    final  NotificationsFragment fragment;

    VoiceMailClickListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.helper.log("vm clicked");
        VoiceMailListFragment newFragment = VoiceMailListFragment.newInstance("Voice Mail List");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVm", true);
        newFragment.setArguments(bundle);
        fragment.showFragment(newFragment);
    }
}
