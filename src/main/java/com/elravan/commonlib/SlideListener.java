/*
 * Gets the header's slid fraction, slid pixels and view from MenuListAdapter.
 */
package com.elravan.commonlib;

import android.view.View;

public interface SlideListener {
	void onSlide(float slideOffset, float slideValue, View view);
}
