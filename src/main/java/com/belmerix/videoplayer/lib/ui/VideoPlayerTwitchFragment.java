/*
 * Plays a video by loading its URL in a JavaScript-enabled WebView, resizing that view between a
 * fixed-height strip in portrait and nearly full screen in landscape. The video arrives through
 * the arguments bundle from newInstance, is read in onCreate and loaded in onCreateView. release
 * destroys the WebView and is called from onDestroy and by the host activity before it swaps
 * players.
 */
package com.belmerix.videoplayer.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

public class VideoPlayerTwitchFragment extends Fragment implements IVideoPlayerFragment {

    private static final String EXTRA_VIDEO = "video";

    private Video mVideo;
    private WebView mVideoView;
    private AbsVideoActivity mVideoActivity;

    public static VideoPlayerTwitchFragment newInstance(Video video) {
        VideoPlayerTwitchFragment fragment = new VideoPlayerTwitchFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_VIDEO, video);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AbsVideoActivity, or this cast throws ClassCastException; the
        // reference is used for window flags and events on rotation.
        mVideoActivity = (AbsVideoActivity) context;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideo = getArguments().getParcelable(EXTRA_VIDEO);
    }

    @SuppressLint("SetJavaScriptEnabled") @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vpl_fragment_video_player_wv, container, false);
        mVideoView = view.findViewById(R.id.video_view);
        mVideoView.getSettings().setJavaScriptEnabled(true);
        mVideoView.getSettings().setLoadWithOverviewMode(true);
        mVideoView.getSettings().setUseWideViewPort(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser.
        mVideoView.setWebViewClient(new WebViewClient());
        mVideoView.loadUrl(mVideo.getUrl());
        return view;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape height is the display height minus the status bar, e.g. 1080 - 63 = 1017 px,
        // with the window set fullscreen; portrait goes back to the vpl_video_player_height
        // dimension and clears the flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // fullscreen
            int heightPixels = getResources().getDisplayMetrics().heightPixels
                    - VideoPlayerUtils.getStatusBarHeight();
            mVideoView.setLayoutParams(
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixels));
            mVideoActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoActivity.onEvent("video_entered_fullscreen", null);
        } else {
            int heightPixels = getResources().getDimensionPixelSize(R.dimen.vpl_video_player_height);
            mVideoView.setLayoutParams(
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixels));
            mVideoActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoActivity.onEvent("video_exited_fullscreen", null);
        }
    }

    @Override public void release() {
        if (mVideoView != null) {
            mVideoView.destroy();
            // Nulling the field makes a second call, such as onDestroy after the activity already
            // released it, do nothing.
            mVideoView = null;
        }
    }
}
