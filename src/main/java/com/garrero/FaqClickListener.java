/*
 * Toggles which FAQ answer is expanded; FaqAdapter keeps a single selectedPosition, with -1
 * meaning none, and the affected rows are rebound.
 */
package com.garrero;

import android.view.View;

//click listener for item in faq list
class FaqClickListener implements View.OnClickListener {

    final FaqAdapter adapter;
    private final int position;

    FaqClickListener(FaqAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Tapping another row moves the selection, so with row 2 expanded, tapping row 5 rebinds 2
        // as collapsed and 5 as expanded.
        if(adapter.selectedPosition!=position){
            int prevSelectedPosition=adapter.selectedPosition;
            adapter.selectedPosition=position;
            adapter.notifyItemChanged(prevSelectedPosition);
            adapter.notifyItemChanged(position);
        }else{
            // Tapping the expanded row again clears the selection and collapses it.
            adapter.selectedPosition=-1;
            adapter.notifyItemChanged(position);
        }
    }
}
