/*
 * Text watcher for the contact picker's search field. On every text change it first updates the
 * no-result label through the fragment, then starts the adapter's filter with the new text. The
 * before and after callbacks do nothing.
 */
package com.garrero;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Triggers contact filtering as the user types in the search field.
 */
class ContactSearchWatcher implements TextWatcher {
    final ContactPickerFragment owner;

    private final ContactsCursorAdapter adapter;

    ContactSearchWatcher(ContactPickerFragment owner, ContactsCursorAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.filterContacts(s);
        // Filter work runs off the UI thread, and the adapter's cursor is replaced with the result
        // of ContactFilterQueryProvider's query.
        adapter.getFilter().filter(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Not used
    }
}
