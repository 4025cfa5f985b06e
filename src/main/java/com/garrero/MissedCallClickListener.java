/*
 * Opens the call list in missed-call mode from the notifications screen. It builds a
 * VoiceMailListFragment whose arguments carry isVm false and hands it to the fragment's
 * showFragment.
 */
package com.garrero;

import android.os.Bundle;
import android.view.View;

class MissedCallClickListener implements View.OnClickListener {
    final  NotificationsFragment fragment;

    MissedCallClickListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        VoiceMailListFragment newFragment = VoiceMailListFragment.newInstance("MissCall  List");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVm", false);
        newFragment.setArguments(bundle);
        fragment.showFragment(newFragment);
    }
}
