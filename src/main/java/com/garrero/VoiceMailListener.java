package com.garrero;

/**
 * Interface for Building voicemail list
 */

public interface VoiceMailListener {

    /**
     * For load more (comes from footer)
     */
    void onLoadMore();
}
