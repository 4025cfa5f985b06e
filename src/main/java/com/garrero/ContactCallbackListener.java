package com.garrero;

import android.os.Bundle;

import com.elravan.commonlib.ContactInfo;

/**
 * Handles callbacks from the voicemail list: item click, delete,
 * load more, and contact click (opens details when connected).
 */
class ContactCallbackListener implements CallLogListener {
    final VoiceMailListFragment owner;

    ContactCallbackListener(VoiceMailListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ContactInfo item, CallLogViewHolder itemHolder, int position) {
        owner.confirmPlay(item, position, itemHolder);
    }

    @Override
    public void onItemDelete(ContactInfo item, CallLogViewHolder itemHolder, int position) {
        owner.confirmDelete(item, position, itemHolder);
    }

    @Override
    public void onLoadMore() {
        owner.loadMore();
    }

    @Override
    public void onContactClick(String name, String did, String tcount, int position) {
        // Details need the service connection. When offline, only an alert is shown and
        // markReadByNumber is not called.
        if (owner.activity.service.isConnected) {
            // markReadByNumber runs for this did before the details screen opens.
            owner.markReadByNumber(did);
            VoiceMailDetailsFragment fragment = VoiceMailDetailsFragment.newInstance("");
            // The details fragment receives name, did and tcount as arguments, set after
            // newInstance is called.
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putString("did", did);
            args.putString("tcount", tcount);
            fragment.setArguments(args);
            owner.showFragment(fragment);
        } else {
            owner.activity.ShowAlertMessage(owner.getString(R.string.no_network_details));
        }
    }
}
