/*
 * Confirm handler for the call-home prompt of the drawer fragment: it closes the prompt and dials
 * the stored home number.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.GenActivity;

class CallHomeConfirmListener implements View.OnClickListener {
    final AppDrawerFragment fragment;

    CallHomeConfirmListener(AppDrawerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Closes the activity's dialog first, so the activity must be a GenActivity. Then it passes
     * the stored "nodedid" value to makeCall.
     */
    @Override
    public void onClick(View view) {
        ((GenActivity)this.fragment.activity).dialog.cancel();
        // The key is the nodedid string resource, looked up in the fragment's user data. makeCall
        // then receives only that number, with no name argument.
        String nodeDid = this.fragment.fragmentHelper.getValue(this.fragment.getUserData(), this.fragment.getString(R.string.nodedid));
        this.fragment.fragmentHelper.makeCall(nodeDid);
    }
}
