/*
 * Click handler for one child entry in the drawer's settings menu. It reads the node name from the
 * contact's extras and compares it, ignoring case, against three string resources. Preferred
 * Device sends a setting only when the chosen value differs from the stored one. Forward Number
 * and the voicemail PIN each open a dialog in the fragment. Any other node shows the row's
 * progress and sends the value stored for it in the user data. The menu holder and child position
 * go to the fragment, so it can update that row later.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

import java.util.HashMap;

class NodeClickListener implements View.OnClickListener {
    final AppDrawerAdapter adapter;

    private final ContactInfo contactInfo;
    private final HashMap itemData;
    private final MenuViewHolder menuViewHolder;
    private final int childPosition;

    NodeClickListener(AppDrawerAdapter adapter, ContactInfo contactInfo, HashMap itemData, MenuViewHolder menuViewHolder, int childPosition) {
        this.adapter = adapter;
        this.contactInfo = contactInfo;
        this.itemData = itemData;
        this.menuViewHolder = menuViewHolder;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View view) {
        String nodeName = this.contactInfo.extras.get("nodeName").toString();
        if(nodeName.equalsIgnoreCase(this.adapter.fragment.getString(R.string.Preferred_Device))) {
            String currentValue = this.adapter.fragment.fragmentHelper.getValue(this.adapter.fragment.fragmentHelper.getUserData(), this.adapter.fragment.getString(R.string.Preferred_Device));
            String newValue;
            // The entry's "data" value "Phone" maps to the code "P"; any other value maps to "A".
            if(this.itemData.get("data").toString().equalsIgnoreCase("Phone")) {
                newValue = "P";
            } else {
                newValue = "A";
            }

            // Re-picking the current choice sends nothing and shows no progress.
            if(!currentValue.equals(newValue)) {
                this.menuViewHolder.showPrefProgress();
                this.adapter.fragment.sendSetting(nodeName, newValue, this.menuViewHolder, this.childPosition);
            }
        } else if(nodeName.equalsIgnoreCase(this.adapter.fragment.getString(R.string.Forward_Number))) {
            this.adapter.fragment.showCallForwardDialog(this.menuViewHolder, this.childPosition);
        } else if(nodeName.equalsIgnoreCase(this.adapter.fragment.getString(R.string.voicemailpin))) {
            this.adapter.fragment.showVoicemailPinDialog(this.childPosition);
        } else {
            // The stored value for this node is read from the fragment's user data string and sent
            // unchanged with the node name.
            String userData = this.adapter.fragment.getUserData();
            String value = this.adapter.fragment.fragmentHelper.getValue(userData, nodeName);
            this.adapter.fragment.fragmentHelper.log("clicked" + nodeName);
            this.menuViewHolder.showPrefProgress();
            this.adapter.fragment.sendSetting(nodeName, value, this.menuViewHolder, this.childPosition);
        }

    }
}
