package com.garrero;

import android.widget.ArrayAdapter;

/**
 * Number chooser of the "customcontact" path; same handling as CountryCodeSelectListener.
 */
class DialingCodeSelectListener extends CountryCodeSelectListener {

    DialingCodeSelectListener(BlockListFragment owner, ArrayAdapter adapter) {
        super(owner, adapter);
    }
}
