/*
 * Relays every edit of the search field to the owning fragment's filterList. Only onTextChanged
 * acts; the before and after callbacks are empty.
 */
package com.garrero;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches search field changes to filter the speed dial list.
 */
class SpeedDialSearchWatcher implements TextWatcher {
    final SpeedDialFragment owner;

    SpeedDialSearchWatcher(SpeedDialFragment owner) {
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
        // Filters on every change, but only once both the items and their data are loaded. Until
        // then, typing is ignored.
        if(owner.speedItems != null && owner.speedData != null){
            // s holds the field's whole current text, not just the changed span, so each call
            // filters on the full query.
            owner.filterList(s.toString(), true);
        }
    }
}
