package com.garrero;

import android.view.View;

import com.a.c.a_2;

/**
 * Forwards a toolbar click to the drawer fragment only when the toolbar check returns above 0.99.
 */
class FragmentClickListener implements View.OnClickListener {

    final AppDrawerFragment drawerFragment;

    FragmentClickListener(AppDrawerFragment fragment)
    {
        drawerFragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if(a_2.a(drawerFragment.toolbar) > 0.99D)
        {
            drawerFragment.onToolbarClicked();
        }
    }
}
