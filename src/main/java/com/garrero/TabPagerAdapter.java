/*
 * Supplies the pages and tab icons for a pager built on IconPagerAdapter. Every position,
 * including those past 4, gets a HomeTabFragment created with that position, so each page tells
 * its tabs apart only by that number. Positions 0 to 4 get the notification, dial, call log,
 * contact and speed-dial icons, in that order.
 */
package com.garrero;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.elravan.commonlib.IconPagerAdapter;

public class TabPagerAdapter extends IconPagerAdapter {
    public TabPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, Context context, int tabCount) {
        super(fragmentManager, context, tabCount);
    }


    @Override
    public Fragment getItem(int position) {
        // All cases give the same call; the page's position argument alone decides what the
        // fragment shows.
        switch(position) {
            case 0:
                return HomeTabFragment.newInstance(position);
            case 1:
                return HomeTabFragment.newInstance(position);
            case 2:
                return HomeTabFragment.newInstance(position);
            case 3:
                return HomeTabFragment.newInstance(position);
            case 4:
                return HomeTabFragment.newInstance(position);
            default:
                return HomeTabFragment.newInstance(position);
        }
    }

    @Override
    public Drawable getIcon(int position) {
        // Any position other than 0 to 4 falls back to the speed-dial icon, the same as position
        // 4.
        switch(position) {
            case 0:
                // Drawables are loaded from the context's resources each time an icon is
                // requested.
                return context.getResources().getDrawable(R.drawable.tab_info_notification);
            case 1:
                return context.getResources().getDrawable(R.drawable.tab_info_dial);
            case 2:
                return context.getResources().getDrawable(R.drawable.tab_info_calllog);
            case 3:
                return context.getResources().getDrawable(R.drawable.tab_info_contact);
            case 4:
                return context.getResources().getDrawable(R.drawable.tab_info_speedial);
            default:
                return context.getResources().getDrawable(R.drawable.tab_info_speedial);
        }
    }
}
