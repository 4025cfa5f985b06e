/*
 * Delete handler for the call-forward dialog. It hides the keyboard, then asks
 * AppDrawerFragment.applyForward to set an empty forward number, passing the spinner's selected
 * country and the holder and index it was built with.
 */
package com.garrero;

import android.view.View;
import android.widget.Spinner;

/**
 * Delete button of the call-forward dialog: sends an empty forward number.
 */
class ForwardDeleteClickListener implements View.OnClickListener {
    final AppDrawerFragment fragment;

    private final View view;
    private final Spinner spinner;
    private final MenuViewHolder type;
    /**
     * type and index are not read here; they go to applyForward unchanged.
     */
    private final int index;

    ForwardDeleteClickListener(AppDrawerFragment fragment, View view, Spinner spinner,
                                   MenuViewHolder type, int index) {
        this.fragment = fragment;
        this.view = view;
        this.spinner = spinner;
        this.type = type;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Hiding uses the stored view, not the button passed to onClick.
        fragment.fragmentHelper.hideKeyboard(view);
        // Forwards with an empty first argument and the spinner's selected text. The spinner needs
        // a selection, because getSelectedItem is used directly.
        fragment.applyForward("", spinner.getSelectedItem().toString(), type, index);
    }
}
