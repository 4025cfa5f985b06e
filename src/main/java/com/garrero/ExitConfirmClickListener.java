package com.garrero;

import android.view.View;
import android.widget.CheckBox;

import com.elravan.commonlib.GslHelper;

/**
 * Confirms app exit. Stores the login state according to the checkbox and forces exit.
 */
class ExitConfirmClickListener implements View.OnClickListener {
    final HomeActivity activity;

    ExitConfirmClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When checked, the user stays logged in and settings are flagged as changed. When
        // unchecked, the user is logged out. Both paths set skipServiceStop before closing and forcing
        // exit.
        if(((CheckBox) activity.dialog.findViewById(R.id.chkConfirmation)).isChecked()){
            activity.skipServiceStop = true;
            GslHelper.editor.putBoolean(activity.getString(R.string.MSettingChanged), true);
            GslHelper.editor.putBoolean(activity.getString(R.string.MLoggedIn), true);
            GslHelper.editor.commit();
        } else {
            activity.skipServiceStop = true;
            activity.clearSavedValue();
        }
        activity.dialog.dismiss();
        activity.forceExit();
    }
}
