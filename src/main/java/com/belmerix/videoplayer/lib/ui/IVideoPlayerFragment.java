/*
 * Single-method contract through which callers ask a player fragment to release.
 */
package com.belmerix.videoplayer.lib.ui;

public interface IVideoPlayerFragment {
    void release();
}
