/*
 * Routes clicks from the second action button to onActionClick, which sends the paction2 id to
 * voicemail.
 */
package com.garrero;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
    final DialFragment fragment;

    SecondActionClickListener(DialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onActionClick(v);
    }
}
