/*
 * Opens the profile screen by passing a new ProfileFragment to the notifications fragment's
 * showFragment. The "Profile" text is ignored by newInstance.
 */
package com.garrero;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {
    final  NotificationsFragment fragment;

    ProfileClickListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        ProfileFragment newFragment = ProfileFragment.newInstance("Profile");
        fragment.showFragment(newFragment);
    }
}
