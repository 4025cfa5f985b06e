/*
 * On older platforms, where the dial field takes no typed input, a tap on the field only makes its
 * cursor visible.
 */
package com.garrero;

import android.view.View;

class CursorClickListener implements View.OnClickListener {
    final DialFragment fragment;

    CursorClickListener(DialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.ed.setCursorVisible(true);
    }
}
