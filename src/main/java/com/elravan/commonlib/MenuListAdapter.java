/*
 * Puts a single header view ahead of a delegate's rows: the adapter handles the header's holder,
 * type and count itself and forwards every other position to the AdapterDelegate. The header,
 * delegate and slide listener must be set before the list lays out or scrolls.
 */
package com.elravan.commonlib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the header view at position 0 and the delegate's rows after it, so item i sits at
 * position i + 1. Scrolling the list reports how far the header has slid out of view.
 */
public class MenuListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_HEADER = 0;
	public List<T> items;
	private AdapterDelegate delegate;
	private View headerView;
	private SlideListener slideListener;

	public MenuListAdapter(List<T> items) {
		this.items = items;
	}

	public void setItemListener(AdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public void setSlideListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}

	public void setHeaderView(View header, RecyclerView list) {
		headerView = header;
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int height = headerView.getHeight();
				// Slid pixels are how far the header's top lies above the list's top, capped at
				// its height; once the header is no longer the first child it counts as fully
				// slid. Height 200, top -50: 50 px, fraction 0.25.
				int slid = recyclerView.getChildAt(0) == headerView ? Math.min(height, -headerView.getTop()) : height;
				slideListener.onSlide(slid / (float) height, slid, headerView);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			// One holder around the single header view, created only for view type 0.
			return new RecyclerView.ViewHolder(headerView) {
			};
		}
		return delegate.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position == 0) {
			delegate.bindHeader(holder.itemView);
		} else {
			delegate.onBindViewHolder(holder, position - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Delegate types must differ from 0, or their rows would get the header holder.
		return position == 0 ? TYPE_HEADER : delegate.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return delegate.getItemCount() + 1;
	}
}
