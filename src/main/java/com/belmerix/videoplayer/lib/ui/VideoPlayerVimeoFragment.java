/*
 * Plays one video, passed as a Parcelable argument, inside a JzvdStd player view. onCreate sets up
 * VimeoClient and reads the Video. onCreateView shows the thumbnail, asks VideoStreamLoader for
 * the stream URLs and hands the chosen URL to the player on the view's thread. Orientation changes
 * resize the player, toggle the host window's fullscreen flag and report an event to the host
 * activity, which must be an AbsVideoActivity. Destroying the fragment calls release, which pauses
 * and releases Jzvd playback through static calls.
 */
package com.belmerix.videoplayer.lib.ui;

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
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.valrebex.networking.VimeoClient;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

import extractor.StreamCallback;
import extractor.VideoStream;
import extractor.VideoStreamLoader;

import logging.Logger;

public class VideoPlayerVimeoFragment extends Fragment implements IVideoPlayerFragment {

    /**
     * Bundle key shared by newInstance, which writes the Video, and onCreate, which reads it back.
     */
    private static final String EXTRA_VIDEO = "video";

    JzvdStd mVideoView;
    AbsVideoActivity mVideoActivity;
    private Video mVideo;

    /**
     * The Video travels in the arguments Bundle, so the system can rebuild the fragment with the
     * same video after recreation.
     */
    public static VideoPlayerVimeoFragment newInstance(Video video) {
        VideoPlayerVimeoFragment fragment = new VideoPlayerVimeoFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_VIDEO, video);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless the host is an AbsVideoActivity; the toast context and
		// the onEvent calls depend on this reference.
		mVideoActivity = (AbsVideoActivity) context;
	}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is already attached by onCreate, so getActivity supplies the cache
        // directory; the client is set up again each time a fragment is created.
        VimeoClient.initialize(new com.valrebex.networking.Configuration.Builder("YOUR_VIMEO_ACCESS_TOKEN")
                .setCacheDirectory(getActivity().getCacheDir())
                .build());

        // Precondition: the fragment was built through newInstance; otherwise getArguments returns
        // null.
        mVideo = getArguments().getParcelable(EXTRA_VIDEO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.vpl_fragment_video_player_jzvd, container, false);
        mVideoView = parentView.findViewById(R.id.video_view);

        // The retry layout starts hidden; nothing here makes it visible again.
        mVideoView.mRetryLayout.setVisibility(View.GONE);

        // display the thumbnail
        String thumbUrl = mVideo.getImage().getLink();
	    // Glide is bound to the thumbnail view itself, so the image request follows that view's
	    // lifecycle.
	    Glide.with(mVideoView.thumbImageView)
			    .load(thumbUrl)
			    .into(mVideoView.thumbImageView);

        // retrieve the stream, then load and play
        VideoStreamLoader.getInstance().fetchVideo(mVideo.getUrl(), null, new StreamCallback() {

            @Override
            public void onSuccess(final VideoStream videoStream) {
                // The "720p" entry is preferred; if it is missing, any other available quality is used.
                String picked = videoStream.getStreams().get("720p");
                // Example: streams {"360p": a, "1080p": b} has no "720p", so the first entry in
                // the map's iteration order is used. An empty map leaves picked null.
                if (picked == null && !videoStream.getStreams().isEmpty()) {
                    picked = videoStream.getStreams().values().iterator().next();
                }
                final String stream = picked;
                Logger.d("onSuccess: stream = [" + stream + "]");

                // post runs the block on the player view's UI thread, whatever thread the loader
                // used for the callback, because setUp and the Toast need the UI thread.
                mVideoView.post(() -> {
                    try {
                        // A missing stream is turned into an exception so it reaches the same
                        // log-and-toast path as a failing setUp.
                        if (stream == null) {
                            throw new IllegalStateException("no stream available");
                        }
                        cn.jzvd.JZDataSource videoSource = new cn.jzvd.JZDataSource(stream, videoStream.getTitle());
                        mVideoView.setUp(videoSource, 0);
                    } catch (Exception e) {
                        Logger.e("onSuccess: error loading stream, %s", e.getMessage());
                        Toast.makeText(mVideoActivity, R.string.vpl_toast_cannot_play_video, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A fetch failure is only logged, so the user keeps seeing the thumbnail with no
                // toast.
                Logger.e("onFailure: error getting stream, %s", throwable.getMessage());
            }
        });

        return parentView;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int newHeight;
		// Landscape example: a 1080 px display height with a 63 px status bar gives a player 1017
		// px tall.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// video player fills screen
			newHeight = getResources().getDisplayMetrics().heightPixels - VideoPlayerUtils.getStatusBarHeight();
			mVideoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));
			mVideoActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoActivity.onEvent("video_entered_fullscreen", null);
		} else {
			// video player displays at default height
			newHeight = getResources().getDimensionPixelSize(R.dimen.vpl_video_player_height);
			mVideoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));
			mVideoActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoActivity.onEvent("video_exited_fullscreen", null);
		}
	}

    @Override
    public void release() {
	    // Both calls are static, so they act on Jzvd playback as a whole and not just this
	    // fragment's view.
	    JzvdStd.goOnPlayOnPause();
	    JzvdStd.releaseAllVideos();
    }
}
