/*
 * Configuration setters only store values; setViewPager reads them to inflate the tabs, so title
 * color, custom tab view ids, item list and tab type must be set first. From then on each pager
 * event moves the strip indicator and this view's scroll offset, then goes on to the listener from
 * setOnPageChangeListener. The last scroll state decides whether a selection snaps the indicator.
 */
package com.elravan.commonlib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Tab bar that follows a ViewPager: one custom tab view per TabItem in an IndicatorLayout strip,
 * whose indicator tracks the pager's scroll. Tapping a tab selects its page.
 */
public class GSLTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private final IndicatorLayout tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private ArrayList<TabItem> tabItems = new ArrayList<TabItem>();
	private TabType tabType;
	private int titleColor;
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private int tabViewImageViewId;
	private int scrollState;

	public GSLTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches the strip to the full width when the tabs are narrower than the
		// view.
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new IndicatorLayout(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public void setFittingChildren(boolean fitting) {
		tabStrip.setEqualWeights(fitting);
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setIndicatorColors(colors);
	}

	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}

	public void setCustomTabView(int layoutResId, int textViewId, int imageViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
		tabViewImageViewId = imageViewId;
	}

	public void setTabPagerItemList(ArrayList<TabItem> items) {
		tabItems = items;
	}

	public void setTabType(TabType type) {
		tabType = type;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		// Clears old tab views, so a second call rebuilds the tabs instead of appending to them.
		tabStrip.removeAllViews();
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		for (TabItem item : tabItems) {
			// Inflated unattached so the strip's layout params apply, then added in item order;
			// that order makes child index equal page index for onClick.
			View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
			TextView title = (TextView) tabView.findViewById(tabViewTextViewId);
			title.setText(item.title);
			title.setTextColor(titleColor);
			// Only ICON tabs set an image; other types leave the image view as inflated.
			if (tabType == TabType.ICON) {
				((ImageView) tabView.findViewById(tabViewImageViewId)).setImageDrawable(item.icon);
			}
			tabView.setOnClickListener(this);
			tabStrip.addView(tabView);
		}
		setViewSelected(pager.getCurrentItem());
	}

	/**
	 * Marks only the given position's tab as selected; a position outside the tabs leaves none
	 * selected.
	 */
	public void setViewSelected(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	public void setTabTitle(int position, String title) {
		((TextView) tabStrip.getChildAt(position).findViewById(tabViewTextViewId)).setText(title);
	}

	private void scrollToTab(int position, float positionOffset) {
		View tabView = tabStrip.getChildAt(position);
		// Puts the current tab's left edge plus the swiped share of its width at the view's left:
		// a tab at 200 px, 100 px wide, offset 0.5 scrolls to 250.
		scrollTo(tabView.getLeft() + (int) (positionOffset * tabView.getWidth()), 0);
	}

	@Override
	public void onClick(View v) {
		viewPager.setCurrentItem(tabStrip.indexOfChild(v));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		tabStrip.setScrollPosition(position, positionOffset);
		scrollToTab(position, positionOffset);
		pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// During a drag or settle onPageScrolled already moves the indicator; only a selection
		// made while idle, such as a jump without animation, snaps it here.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			tabStrip.setScrollPosition(position, 0f);
			scrollToTab(position, 0f);
		}
		pageChangeListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Stored before forwarding so onPageSelected sees the current state.
		scrollState = state;
		pageChangeListener.onPageScrollStateChanged(state);
	}
}
