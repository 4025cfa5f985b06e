/*
 * Scroll listener for the voicemail details list. When the base listener calls onLoadMore, it
 * requests the next page, but only while the fragment's loading flag is false.
 */
package com.garrero;

import android.support.v7.widget.LinearLayoutManager;

class EndlessScrollHandler extends com.elravan.commonlib.EndlessScrollListener
{


    EndlessScrollHandler( VoiceMailDetailsFragment fragment, LinearLayoutManager manager, int visibleThreshold)
    {
        super(manager,visibleThreshold);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (!fragment.loading) {
            fragment.requestNextPage();
        }
    }

	final VoiceMailDetailsFragment fragment;

}
