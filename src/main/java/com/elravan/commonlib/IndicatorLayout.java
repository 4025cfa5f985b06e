/*
 * Horizontal strip of tab views that paints a selection indicator, a baseline and dividers between
 * the children. Callers pass the pager position and scroll offset through setScrollPosition.
 * onDraw then slides the indicator between the selected child and the next one, blending their
 * colours. Colours come from an override ColorSource set by setPalette, or else from the built-in
 * ColorPalette; setting either colour list clears the override. When equal weights are on, each
 * addView gives every child an equal share of the width.
 */
package com.elravan.commonlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class IndicatorLayout extends LinearLayout {

	private final float dividerFraction;
	private final int indicatorHalfHeight;   //  one half of the height of the indicator
	private final Paint indicatorPaint;
	/**
	 * When non-null, onDraw uses this source instead of palette. setIndicatorColors and
	 * setDividerColors reset it to null.
	 */
	private ColorSource overridePalette;
	private final ColorPalette palette;

	private final int baselineColor;
	private final int baselineHeight;
	private final Paint baselinePaint;

	private final Paint dividerPaint;
	/**
	 * onDraw passes this to getChildAt, so it must be a valid child index whenever there are
	 * children.
	 */
	private int selectedPosition;
	/**
	 * Runs from 0 to 1 toward the next tab; 0 keeps the indicator exactly on selectedPosition.
	 */
	private float positionOffset;

	private boolean equalWeights = false;

	IndicatorLayout(final Context context) {
		this(context, null);
	}

	IndicatorLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		final int themeForegroundColor = outValue.data;

		baselineColor = withAlpha(themeForegroundColor, (byte) 0x26);

		palette = new ColorPalette();
		palette.setIndicatorColors(new int[]{0xFFF2FC90});
		// The divider colour has alpha 0, so dividers stay invisible until setDividerColors or
		// setPalette supplies another colour.
		palette.setDividerColors(new int[]{withAlpha(themeForegroundColor, (byte) 0x00)});

		// Zero height, so the baseline rectangle drawn in onDraw covers no pixels.
		baselineHeight = (int) (0 * density);

		baselinePaint = new Paint();
		baselinePaint.setColor(baselineColor);

		// Example: at density 2 this is 10 px. The indicator is drawn from -10 to 10, so half of
		// it lies above the view's top edge.
		indicatorHalfHeight = (int) (5 * density);

		indicatorPaint = new Paint();
		dividerFraction = 1;


		dividerPaint = new Paint();
		final int dividerThickness = (int) (1 * density);
		dividerPaint.setStrokeWidth(dividerThickness);
	}


	/**
	 * Takes priority over the colour lists until one of them is set again. invalidate() schedules
	 * a redraw with the new colours.
	 */
	void setPalette(final ColorSource palette) {
		overridePalette = palette;
		invalidate();
	}

	void setIndicatorColors(final int... colors) {
		overridePalette = null;
		palette.setIndicatorColors(colors);
		invalidate();
	}

	void setDividerColors(final int... colors) {
		overridePalette = null;
		palette.setDividerColors(colors);
		invalidate();
	}

	/**
	 * The stored values take effect in the next onDraw, which invalidate() triggers.
	 */
	void setScrollPosition(final int position, final float positionOffset) {
		selectedPosition = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	public void setEqualWeights(boolean equalWeights) {
		this.equalWeights = equalWeights;
	}

	@Override
	public void addView(View child) {
		super.addView(child);

		if (equalWeights) {
			int childCount = getChildCount();
			// Example: adding a fourth child gives each of the four weight 0.25. Each child's
			// layout params are replaced by new wrap-content ones.
			float weight = 1.0f / childCount;

			for (int i = 0; i < childCount; i++) {
				System.out.println(weight);
				getChildAt(i).setLayoutParams(
						new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, weight));
			}
		}

	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		// With dividerFraction 1 the divider length equals the full view height.
		final int dividerLength = (int) (Math.min(Math.max(0f, dividerFraction), 1f) * height);

		final ColorSource colors = overridePalette != null ? overridePalette : palette;

		if (childCount > 0) {
			// getChildAt returns null for an index past the end, so an out-of-range
			// selectedPosition makes the next line throw.
			final View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = colors.getIndicatorColor(selectedPosition);

			// Interpolation happens only while scrolling toward an existing next tab. On the last
			// tab the indicator stays put.
			if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = colors.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// Example: offset 0.25 mixes 25% of the next colour with 75% of the current
					// one.
					color = blendColors(nextColor, color, positionOffset);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				// Each edge moves linearly. Example: current left 0, next left 200 and offset 0.5
				// give left 100.
				left = (int) (positionOffset * nextTitle.getLeft() +
						(1.0f - positionOffset) * left);
				right = (int) (positionOffset * nextTitle.getRight() +
						(1.0f - positionOffset) * right);
			}

			indicatorPaint.setColor(color);

			canvas.drawRect(left, 0 - indicatorHalfHeight, right,
					indicatorHalfHeight + 0, indicatorPaint);
		}

		canvas.drawRect(0, height - baselineHeight, getWidth(), height, baselinePaint);

		// Draw the dividers
		final int dividerTop = (height - dividerLength) / 2;
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(colors.getDividerColor(i));
			canvas.drawLine(child.getRight(), dividerTop, child.getRight(),
					dividerTop + dividerLength, dividerPaint);
		}

	}

	/**
	 * Set the alpha value of the {@code color} to be the given {@code alpha} value.
	 */
	private static int withAlpha(final int color, final byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Blend {@code toColor} and {@code fromColor} using the given ratio.
	 *
	 * @param toColor the primary
	 * @param fromColor the secondary
	 * @param ratio the ratio in which to blend the colors
	 */
	private static int blendColors(final int toColor, final int fromColor, final float ratio) {
		// Each channel is a weighted mean truncated to int. Color.rgb makes the result fully
		// opaque, so the alpha of both inputs is dropped.
		final float inverseRatio = 1 - ratio;
		final float r = (Color.red(toColor) * ratio) + (Color.red(fromColor) * inverseRatio);
		final float g = (Color.green(toColor) * ratio) + (Color.green(fromColor) * inverseRatio);
		final float b = (Color.blue(toColor) * ratio) + (Color.blue(fromColor) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}
}
