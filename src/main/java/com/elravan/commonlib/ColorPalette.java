/*
 * Holds the indicator and divider colour arrays and hands them out cyclically by position, so a
 * list shorter than the tab count repeats.
 */
package com.elravan.commonlib;

class ColorPalette implements ColorSource {
	private int[] indicatorColors;
	private int[] dividerColors;

	@Override
	public final int getIndicatorColor(final int position) {
		// Example: with three colours, position 4 gives index 1. An empty array throws
		// ArithmeticException, and an unset array throws NullPointerException.
		return indicatorColors[position % indicatorColors.length];
	}

	@Override
	public final int getDividerColor(final int position) {
		return dividerColors[position % dividerColors.length];
	}

	void setIndicatorColors(final int... colors) {
		this.indicatorColors = colors;
	}

	void setDividerColors(final int... colors) {
		this.dividerColors = colors;
	}
}
