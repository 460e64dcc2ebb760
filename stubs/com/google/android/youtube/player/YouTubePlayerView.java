/*
 * Stand-in for the YouTube Android Player API: the player's view. It is a black box that shows the cued
 * video's id.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer {

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void cueVideo(String videoId) {
        setText("\u25B6 " + videoId);
    }

    @Override
    public void release() {
        setText(null);
    }
}
