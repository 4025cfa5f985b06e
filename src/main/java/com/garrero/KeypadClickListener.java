/*
 * Maps the clicked keypad button's id to its character (digits 0 to 9, "*" or "#") and hands it to
 * the dial fragment's appendDigit, which inserts it at the cursor.
 */
package com.garrero;

import android.view.View;

class KeypadClickListener implements View.OnClickListener {
    final DialFragment fragment;

    KeypadClickListener(DialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View p1) {
        // An id matching none of the twelve keys leaves num as the empty string, which is still
        // passed on.
        String num = "";
        if (p1.getId() == R.id.p0) {
            num = "0";
        } else if (p1.getId() == R.id.p1) {
            num = "1";
        } else if (p1.getId() == R.id.p2) {
            num = "2";
        } else if (p1.getId() == R.id.p3) {
            num = "3";
        } else if (p1.getId() == R.id.p4) {
            num = "4";
        } else if (p1.getId() == R.id.p5) {
            num = "5";
        } else if (p1.getId() == R.id.p6) {
            num = "6";
        } else if (p1.getId() == R.id.p7) {
            num = "7";
        } else if (p1.getId() == R.id.p8) {
            num = "8";
        } else if (p1.getId() == R.id.p9) {
            num = "9";
        } else if (p1.getId() == R.id.phash) {
            num = "#";
        } else if (p1.getId() == R.id.pstars) {
            num = "*";
        }
        fragment.appendDigit(num);
    }
}
