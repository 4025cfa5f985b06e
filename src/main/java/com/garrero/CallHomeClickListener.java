/*
 * Drawer tap handler that reaches the drawer fragment through the adapter it holds and calls its
 * onContactClicked, keeping no other state.
 */
package com.garrero;

import android.view.View;

/**
 * Tap handler that asks the drawer fragment to call the home number, as a toolbar tap does.
 */
class CallHomeClickListener implements View.OnClickListener {
    final AppDrawerAdapter adapter;


    CallHomeClickListener(AppDrawerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.onContactClicked();
    }
}
