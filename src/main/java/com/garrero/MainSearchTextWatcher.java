/*
 * TextWatcher for the block-list search box that acts only in onTextChanged, passing the whole
 * current text to filterList on every keystroke.
 */
package com.garrero;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the block list on every change once the adapter exists.
 */
class MainSearchTextWatcher implements TextWatcher {
    final BlockListFragment owner;

    MainSearchTextWatcher(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (owner.adapter != null) {
            // The full text is passed each time, not just the changed part, with the fixed flags
            // true and false.
            owner.filterList(s.toString(), true, false);
        }
    }
}
