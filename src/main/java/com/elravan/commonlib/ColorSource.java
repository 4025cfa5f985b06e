/*
 * Gives the indicator and divider colors to draw for a tab position.
 */
package com.elravan.commonlib;

interface ColorSource {
	int getIndicatorColor(int position);

	int getDividerColor(int position);
}
