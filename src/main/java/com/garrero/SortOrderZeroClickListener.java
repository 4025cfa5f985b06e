/*
 * Switches the stored sort preference from 1 to 0 and reapplies the current search text to the
 * speed dial list. Nothing happens when the sort is not 1 or the list data is not loaded.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.GslHelper;

/**
 * Sets the sort order to 0 and refilters the speed dial list.
 */
class SortOrderZeroClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;

    SortOrderZeroClickListener(SpeedDialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.speedItems != null && owner.speedData != null){
            if(GslHelper.prefs.getInt("sort", 0) == 1){
                GslHelper.editor.putInt("sort", 0);
                GslHelper.editor.commit();
                owner.filterList(owner.searchEdit.getText().toString(), true);
            }
        }
    }
}
