/*
 * Base pager adapter with a page count fixed at construction and one icon per page, both of which
 * subclasses back with their fragments.
 */
package com.elravan.commonlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class IconPagerAdapter extends FragmentPagerAdapter {
	public Context context;
	private final int tabCount;

	public IconPagerAdapter(FragmentManager fragmentManager, Context context, int tabCount) {
		super(fragmentManager);
		this.context = context;
		this.tabCount = tabCount;
	}

	@Override
	public int getCount() {
		// Fixed at construction, so getItem must cover exactly this many pages.
		return tabCount;
	}

	public abstract Drawable getIcon(int position);
}
