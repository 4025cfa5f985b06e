package com.garrero;

import android.view.View;

/**
 * Handles confirm button click on the speed edit dialog. Removes the speed entry
 * when the value is empty, otherwise updates it.
 */
class NumberDialogClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;

    private final String value;
    private final String tag;

    NumberDialogClickListener(SpeedDialFragment owner, String value, String tag) {
        this.owner = owner;
        this.value = value;
        this.tag = tag;
    }

    /**
     * An empty value means the entry is cleared, so the speed entry is removed instead of being
     * stored with an empty number.
     */
    @Override
    public void onClick(View v) {
        ((com.elravan.commonlib.GenActivity) owner.activity).dialog.cancel();
        if (value.equalsIgnoreCase("")) {
            owner.helper.removeSpeed(tag);
        } else {
            owner.helper.updateSpeed(tag, value);
        }
    }
}
