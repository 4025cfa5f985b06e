/*
 * Each touch on the dial field shows the cursor and moves it to the end of the text; returning
 * false lets the field still handle the touch itself.
 */
package com.garrero;

import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;

class CursorTouchListener implements View.OnTouchListener {
    final DialFragment fragment;

    CursorTouchListener(DialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.ed.setCursorVisible(true);
        int len = fragment.ed.length();
        Selection.setSelection(fragment.ed.getText(), len);

        return false;
    }
}
