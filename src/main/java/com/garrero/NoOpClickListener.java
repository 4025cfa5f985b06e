/*
 * Click handler that does nothing on a tap; it keeps a BlockListFragment but never reads it.
 */
package com.garrero;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    NoOpClickListener(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
