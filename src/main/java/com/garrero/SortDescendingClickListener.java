/*
 * Switches the shared "sort" preference from 0 to 1, then has the owning fragment refilter using
 * the search field's current text.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.GslHelper;

/**
 * Sets the sort order to 1 and refilters the block list.
 */
class SortDescendingClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    SortDescendingClickListener(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Runs only when an adapter exists and sort is stored as 0. A repeat click while the list
        // is already descending writes nothing and skips the refilter.
        if (owner.adapter != null && GslHelper.prefs.getInt("sort", 0) == 0) {
            GslHelper.editor.putInt("sort", 1);
            GslHelper.editor.commit();
            owner.filterList(owner.searchEdit.getText().toString(), true, false);
        }
    }
}
