/*
 * Deletes the character just before the cursor in the dial field on each click, leaving the cursor
 * where the removed character was.
 */
package com.garrero;

import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
    final DialFragment fragment;

    BackspaceClickListener(DialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.ed.setCursorVisible(true);
        String nt = fragment.ed.getText().toString();
        if (nt.length() == 0) {
            return;
        }
        int sel = fragment.ed.getSelectionStart();
        String strN = "";
        // Cursor at the end drops the last character; for example "123" with the cursor at 3
        // becomes "12" with the cursor at 2.
        if (sel == nt.length()) {
            strN = nt.substring(0, sel - 1);
            fragment.ed.setText(strN);
            fragment.ed.setSelection(fragment.ed.getText().length());
        } else if (sel != 0) {
            String start = nt.substring(0, sel - 1);
            String end = nt.substring(sel);
            strN = start + end;
            fragment.ed.setText(strN);
            fragment.ed.setSelection(sel - 1);
        }

    }
}
