/*
 * Save handler for the call-forward dialog. It hides the keyboard, reads the typed number and
 * removes leading 00 pairs. If at least three characters remain, it passes the number to
 * AppDrawerFragment.applyForward together with the selected spinner text, holder and index.
 */
package com.garrero;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Checks a forwarding number before handing it to applyForward with the selected country.
 */
class ForwardSaveClickListener implements View.OnClickListener {
    final AppDrawerFragment fragment;
    private final View v;
    private final EditText ed;
    private final Spinner countrySp;
    private final MenuViewHolder flgListener;
    private final int index;

    ForwardSaveClickListener(AppDrawerFragment fragment, View v, EditText ed, Spinner
            countrySp, MenuViewHolder flgListener, int index) {
        this.fragment = fragment;
        this.v = v;
        this.ed = ed;
        this.countrySp = countrySp;
        this.flgListener = flgListener;
        this.index = index;
    }

    @Override
    public void onClick(View clicked) {
        this.fragment.fragmentHelper.hideKeyboard(v);
        // The text is used as typed apart from the 00 stripping, so spaces or a plus sign are
        // passed on as they are.
        String number = ed.getText().toString();
        // strip leading 00 prefixes
        while (number.startsWith("00")) {
            // Each pass drops one pair: "0044123" becomes "44123", and "000012" becomes "12",
            // which the length check then rejects.
            number = number.substring(2);
        }
        // Fewer than three characters left after stripping is rejected with a message.
        if (number.length() < 3) {
            this.fragment.fragmentHelper.showMessage("Not A valid Phone Number");
        } else {
            // The country spinner must have a selection, because getSelectedItem is used directly.
            this.fragment.applyForward(number, countrySp.getSelectedItem().toString(),
                    flgListener, index);

        }
        return;
    }
}
