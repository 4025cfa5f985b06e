/*
 * Lets one MenuListAdapter host different row sets behind its fixed header.
 */
package com.elravan.commonlib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a MenuListAdapter. Positions given to onBindViewHolder are item indexes;
 * getItemViewType gets the adapter position, where 0 is the header.
 */
public interface AdapterDelegate {
	void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

	RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

	/**
	 * Must not return 0, which the adapter reserves for the header holder.
	 */
	int getItemViewType(int position);

	int getItemCount();

	void bindHeader(View header);
}
