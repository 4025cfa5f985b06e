/*
 * Toggles the speed-dial search box. Showing it gives it focus; hiding it closes the keyboard,
 * clears the text and runs filterList again with an empty query.
 */
package com.garrero;

import android.view.View;

class SearchToggleListener implements View.OnClickListener {
    final  SpeedDialFragment owner;

    SearchToggleListener(SpeedDialFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.searchEdit.setVisibility(owner.searchEdit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (owner.searchEdit.getVisibility() == View.VISIBLE) {
            owner.searchEdit.requestFocus();
        } else {
            owner.helper.hideKeyboard(owner.searchEdit);
            owner.searchEdit.setText("");
            // Filtering is skipped until both speedItems and speedData exist.
            if (owner.speedItems != null && owner.speedData != null) {
                owner.filterList("", true);
            }
        }
    }
}
