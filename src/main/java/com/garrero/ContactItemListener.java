/*
 * Routes taps on speed-dial rows to the owning SpeedDialFragment. Each handler reads the row's
 * extras and either opens the edit dialog for the row's speed key, asks to confirm a call, or asks
 * to confirm a delete. The speed key is converted with owner.helper.toInt before it is used.
 */
package com.garrero;

import com.elravan.commonlib.ContactInfo;

class ContactItemListener implements LogActionListener {
    final  SpeedDialFragment owner;

    ContactItemListener(SpeedDialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ContactInfo row, int position) {
        String did = (String) row.extras.get("number");
        String name = (String) row.extras.get("name");
        String key = row.extras.get("speed_key").toString();
        // A row with an empty number opens the editor for its key instead of dialing. A missing
        // "number" extra leaves did null, and this call then throws.
        if (did.length() == 0) {
            owner.showEditDialog(owner.helper.toInt(key));
        }else
             owner.confirmCall(did,name);
    }

    @Override
    public void onItemSecondaryClick(ContactInfo row, int index) {
        String key = row.extras.get("speed_key").toString();
        owner.showEditDialog(owner.helper.toInt(key));
    }
    
    @Override
    public void onItemHolderClick(ContactInfo row, int position,
			ActionCallback callback) {
		 String key = row.extras.get("speed_key").toString();
	        owner.showEditDialog(owner.helper.toInt(key));
	}

	@Override
	public void onItemHolderSecondaryClick(ContactInfo row, int position,
			ActionCallback callback) {
		owner.confirmDelete(row, position,callback);
        
	}

	@Override
	public void onLoadMore() {
		
	}
}
