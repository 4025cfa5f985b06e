/*
 * A long press on the backspace key empties the dial field, and returning false reports the long
 * click as not consumed.
 */
package com.garrero;

import android.view.View;

class ClearLongClickListener implements View.OnLongClickListener {
    final DialFragment fragment;

    ClearLongClickListener(DialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.ed.setText("");
        return false;
    }
}
