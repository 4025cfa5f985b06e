/*
 * Draws a divider after each visible child of a RecyclerView and reserves matching space for it.
 * The drawable comes from DrawableRes.list_divider. The orientation, validated in setOrientation,
 * selects both the drawing path in onDraw and the offsets in getItemOffsets, so the reserved gap
 * and the drawn divider always use the same intrinsic dimension.
 */
package com.elravan.commonlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.view.View;

public class DividerItemDecoration extends ItemDecoration {

	private static final int[] ATTRS = new int[]{
			android.R.attr.listDivider
	};

	private Drawable divider;

	private int orientation;

	public DividerItemDecoration(Context context, int orientation) {
		TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
		divider = context.getResources().getDrawable(DrawableRes.list_divider);
		styledAttributes.recycle();
		setOrientation(orientation);
	}

	public void setOrientation(int orientation) {
		// Only HORIZONTAL and VERTICAL are accepted; anything else throws, so orientation always
		// holds one of them.
		if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("invalid orientation");
		}
		this.orientation = orientation;
	}


	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		// Any orientation other than VERTICAL is drawn as a horizontal list.
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}

	}

	/**
	 * Spans the parent's width inside its padding and draws one divider under each child, past its
	 * bottom margin and one intrinsic height tall. Example: child bottom 100, margin 4, divider
	 * height 2 gives bounds from top 104 to bottom 106.
	 */
	public void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			// Children must carry RecyclerView layout params, or this cast throws ClassCastException.
			final LayoutParams params = (LayoutParams) child.getLayoutParams();
			// This lands inside the gap that getItemOffsets reserves below the child.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	/**
	 * Works like drawVertical turned sideways: each divider spans the padded height and sits right
	 * of the child's right margin, one intrinsic width wide.
	 */
	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final LayoutParams params = (LayoutParams) child.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + divider.getIntrinsicWidth();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}
	}

	/**
	 * Every item gets the same offset, the last one included. The space goes below each item in a
	 * vertical list and to its right otherwise.
	 */
	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}
}
