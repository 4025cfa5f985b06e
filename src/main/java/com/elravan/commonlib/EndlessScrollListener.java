/*
 * Needs a LinearLayoutManager to read the last visible position; the threshold counts items back
 * from the end of the adapter.
 */
package com.elravan.commonlib;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore on every downward scroll that brings the last item within visibleThreshold
 * rows; subclasses skip calls while a load is pending.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
	private final LinearLayoutManager layoutManager;
	private final int visibleThreshold;

	public EndlessScrollListener(LinearLayoutManager layoutManager, int visibleThreshold) {
		this.layoutManager = layoutManager;
		this.visibleThreshold = visibleThreshold;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// Example: 20 items, threshold 5: a load fires once the last visible position reaches 15,
		// on every downward scroll after that; upward scrolls never trigger it.
		if (dy > 0 && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= layoutManager.getItemCount()) {
			onLoadMore();
		}
	}

	public abstract void onLoadMore();
}
