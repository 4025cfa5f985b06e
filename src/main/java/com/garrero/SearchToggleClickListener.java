/*
 * Toggles the search box: showing it focuses it, hiding it hides the keyboard, clears the text and
 * re-filters.
 */
package com.garrero;

import android.view.View;

class SearchToggleClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    SearchToggleClickListener(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.searchEdit.setVisibility(owner.searchEdit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (owner.searchEdit.getVisibility() == View.VISIBLE) {
            owner.searchEdit.requestFocus();
        } else {
            owner.fragmentHelper.hideKeyboard(owner.searchEdit);
            owner.searchEdit.setText("");
            if (owner.adapter != null) {
                // Filtering with append true keeps the current adapter and restores the full list
                // with placeholder.
                owner.filterList("", true, false);
            }
        }
    }
}
