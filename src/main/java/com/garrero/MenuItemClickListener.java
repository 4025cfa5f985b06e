/*
 * Runs the action for a tapped drawer menu item, chosen by a case-insensitive match on its
 * nodeName extra: customer care asks for confirmation before calling, while block list and FAQ
 * close the drawer and show a dialog fragment.
 */
package com.garrero;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.elravan.commonlib.ContactInfo;

/**
 * ##MenuItemListener##
 */

class MenuItemClickListener implements View.OnClickListener {
    final AppDrawerAdapter adapter;
    private final ContactInfo it;

    MenuItemClickListener(AppDrawerAdapter adapter, ContactInfo it) {
        this.adapter = adapter;
        this.it = it;
    }

    @Override
    public void onClick(View view) {

        try {
            // If the item has no nodeName extra, this throws and the catch below ends the click
            // with no action.
            String nodeName = it.extras.get("nodeName").toString();
            if (nodeName.equalsIgnoreCase(adapter.fragment.getString(R.string.customerCare))) {
                String message = adapter.fragment.getString(R.string.Customer_Care_Confirm);
                // Confirming runs CustomerCareConfirmListener, which cancels the dialog and places
                // the call.
                adapter.fragment.activity.showAppMessage(message, true, adapter.fragment.getString(R.string.Call), adapter.fragment.getString(R.string.cancel), false, new CustomerCareConfirmListener(this), null);
            } else if (nodeName.equalsIgnoreCase(adapter.fragment.getString(R.string.blocklist))) {
                adapter.fragment.closeDrawer();
                BlockListFragment newFragment = new BlockListFragment();
                newFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);
                newFragment.show(adapter.fragment.getChildFragmentManager(), "dialog");
            } else if (nodeName.equalsIgnoreCase("FAQ")) {
                adapter.fragment.closeDrawer();
                FaqFragment newFragment = new FaqFragment();
                newFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Dialog);
                newFragment.show(adapter.fragment.getChildFragmentManager(), "dialog");
            }

        } catch (Exception e) {

        }

    }
}
