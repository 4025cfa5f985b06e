/*
 * Adapter callback that requests the next details page directly, without checking the fragment's
 * loading flag.
 */
package com.garrero;

class LoadMoreHandler implements VoiceMailListener {
    final  VoiceMailDetailsFragment fragment;

    LoadMoreHandler(VoiceMailDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.requestNextPage();
    }
}
