package com.garrero;

/**
 * The adapter's load-more callback. It requests without checking loading.
 */
class LoadMoreHandler implements VoiceMailListener {
    final  VoiceMailDetailsFragment fragment;

    LoadMoreHandler(VoiceMailDetailsFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onLoadMore() {
        fragment.requestNextPage();
    }
}
