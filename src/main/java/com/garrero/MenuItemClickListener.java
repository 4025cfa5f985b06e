package com.garrero;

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

        // Exceptions are swallowed, so a missing nodeName makes the click do nothing.
        try {
            String nodeName = it.extras.get("nodeName").toString();
            // Matching is case-insensitive. Customer care asks for confirmation before calling.
            if (nodeName.equalsIgnoreCase(adapter.fragment.a(R.string.customerCare))) {
                String message = adapter.fragment.a(R.string.Customer_Care_Confirm);
                adapter.fragment.hostActivity.showAppMessage(message, true, adapter.fragment.a(R.string.Call), adapter.fragment.a(R.string.cancel), false, new CustomerCareConfirmListener(this), null);
            } else if (nodeName.equalsIgnoreCase(adapter.fragment.a(R.string.blocklist))) {
                adapter.fragment.a();
                BlockListFragment newFragment = new BlockListFragment();
                // The block list gets android.R.style.Theme, while FAQ below gets Theme_Dialog.
                newFragment.a(0, android.R.style.Theme);
                newFragment.a(adapter.fragment.o(), "dialog");
            } else if (nodeName.equalsIgnoreCase("FAQ")) {
                adapter.fragment.a();
                FaqFragment newFragment = new FaqFragment();
                newFragment.a(0, android.R.style.Theme_Dialog);
                newFragment.a(adapter.fragment.o(), "dialog");
            }

        } catch (Exception e) {

        }

    }
}
