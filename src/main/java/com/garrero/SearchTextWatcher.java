/*
 * Starts a new contact search on every change of the search text by passing the current text both
 * to ContactsPick.filterContacts and to the cursor adapter's filter; the before and after
 * callbacks do nothing.
 */
package com.garrero;

import android.text.Editable;
import android.text.TextWatcher;

//textwatcher for edit text
class SearchTextWatcher implements TextWatcher
{
    final ContactsPick picker;
    private final ContactsCursorAdapter adapter;

    SearchTextWatcher(ContactsPick picker, ContactsCursorAdapter adapter)
    {
        this.picker = picker;
        this.adapter = adapter;
    }

    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        picker.filterContacts(s);
        // Filter.filter runs asynchronously, so the new results arrive after this method returns.
        adapter.getFilter().filter(s.toString());
    }
}
