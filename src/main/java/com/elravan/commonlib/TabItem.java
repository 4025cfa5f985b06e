/*
 * Pairs a tab title with its icon, loaded from the resource id once at construction.
 */
package com.elravan.commonlib;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class TabItem {
	public Drawable icon;
	public String title;

	public TabItem(Context context, int iconRes, String title) {
		this.icon = context.getResources().getDrawable(iconRes);
		this.title = title;
	}
}
