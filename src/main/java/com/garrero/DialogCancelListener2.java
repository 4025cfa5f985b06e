package com.garrero;

import android.view.View;

class DialogCancelListener2 implements View.OnClickListener {
    final AppDrawerFragment fragment;//:Lcom/garrero/AppDrawerFragment;

    private final View focus;//:Landroid/view/View;

    DialogCancelListener2(AppDrawerFragment fragment, View focus) {
        this.fragment = fragment;
        this.focus = focus;
    }

    @Override
    public void onClick(View clicked) {
        // The keyboard is hidden through the dialog's input view before fragment.dialog is
        // dismissed.
        this.fragment.fragmentHelper.hideKeyboard(this.focus);
        this.fragment.dialog.dismiss();
    }
}
