/*
 * Forwards a click to the drawer fragment's onContactClicked, but only when the fragment's toolbar
 * alpha is above 0.99, so clicks are ignored while the toolbar is faded.
 */
package com.garrero;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

class FragmentClickListener implements View.OnClickListener {

    final AppDrawerFragment drawerFragment;

    FragmentClickListener(AppDrawerFragment fragment)
    {
        drawerFragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if(ViewHelper.getAlpha(drawerFragment.toolbar) > 0.99D)
        {
            drawerFragment.onContactClicked();
        }
    }
}
