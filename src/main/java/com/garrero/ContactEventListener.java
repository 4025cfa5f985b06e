package com.garrero;

import com.elravan.commonlib.ContactInfo;

/**
 * Handles speed dial item events: an empty entry opens the edit dialog, a filled one
 * asks to call; the holder actions open the edit dialog or ask to delete.
 */
class ContactEventListener implements LogActionListener {
    final SpeedDialFragment owner;

    ContactEventListener(SpeedDialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        // Not used for speed dial list
    }

    @Override
    public void onItemClick(ContactInfo item, int position) {
        String number = (String) item.extras.get("number");
        String displayName = (String) item.extras.get("name");
        String key = item.extras.get("speed_key").toString();

        // An empty number marks an unused slot, so clicking it opens the edit dialog instead of
        // asking to call.
        if (number.length() == 0) {
            owner.showEditDialog(owner.helper.toInt(key));
        } else {
            owner.confirmCall(number, displayName);
        }
    }

    @Override
    public void onItemSecondaryClick(ContactInfo item, int position) {
        // A secondary click always edits, whether the slot is empty or filled.
        String key = (String) item.extras.get("speed_key");
        int index = owner.helper.toInt(key);
        owner.showEditDialog(index);
    }

    @Override
    public void onItemHolderClick(ContactInfo item, int position, ActionCallback callback) {
        String key = item.extras.get("speed_key").toString();
        owner.showEditDialog(owner.helper.toInt(key));
    }

    @Override
    public void onItemHolderSecondaryClick(ContactInfo item, int position, ActionCallback callback) {
        // Deletion goes through a confirmation. The item, position and callback are handed on
        // unchanged.
        owner.confirmDelete(item, position, callback);
    }
}
