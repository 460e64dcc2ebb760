package com.belmerix.videoplayer.lib.ui.adapter;

import com.belmerix.videoplayer.lib.model.Video;

/**
 * Told of a tap on a video row. Position -1 marks a video played after an interstitial.
 */
public interface VideoClickListener {
    void onVideoClick(int position, Video video);
}
