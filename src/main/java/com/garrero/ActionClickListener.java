/*
 * Hands each click to the dial fragment's onActionClick, which picks the call type from the
 * clicked view's id.
 */
package com.garrero;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final DialFragment fragment;

    ActionClickListener(DialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onActionClick(v);
    }
}
