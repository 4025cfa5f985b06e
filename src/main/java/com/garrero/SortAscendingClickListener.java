/*
 * Switches the shared "sort" preference from 1 to 0, then has the owning fragment refilter using
 * the search field's current text.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.GslHelper;

/**
 * Sets the sort order to 0 and refilters the block list.
 */
class SortAscendingClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    SortAscendingClickListener(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Runs only when an adapter exists and sort is stored as 1. A repeat click while the list
        // is already ascending writes nothing and skips the refilter.
        if (owner.adapter != null && GslHelper.prefs.getInt("sort", 0) == 1) {
            GslHelper.editor.putInt("sort", 0);
            GslHelper.editor.commit();
            owner.filterList(owner.searchEdit.getText().toString(), true, false);
        }
    }
}
