/*
 * Shows a YouTube video inside the Google YouTube player fragment. onCreate reads the Video
 * argument and then starts asynchronous player initialization with this fragment as the listener.
 * On success the player is kept and, unless its state was restored, the video id parsed from the
 * URL is cued. On failure the user gets either the library's recovery dialog or a toast, and in
 * the toast case an error event goes to the AbsVideoActivity host. onDestroy releases the player.
 */
package com.belmerix.videoplayer.lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.Video;

import java.util.Collections;

public class VideoPlayerYouTubeFragment extends YouTubePlayerSupportFragment
                                        implements YouTubePlayer.OnInitializedListener,
                                                   IVideoPlayerFragment {

    private static final String EXTRA_VIDEO = "video";

    /**
     * Request code passed to the recovery dialog so the host activity can match its result.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private Video mVideo;
    private YouTubePlayer mYouTubePlayer;
    private AbsVideoActivity mVideoActivity;

    public static VideoPlayerYouTubeFragment newInstance(Video video) {
        VideoPlayerYouTubeFragment fragment = new VideoPlayerYouTubeFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_VIDEO, video);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless the host is an AbsVideoActivity; the error dialog and
		// onEvent use this reference.
		mVideoActivity = (AbsVideoActivity) context;
	}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideo = getArguments().getParcelable(EXTRA_VIDEO);

	    String key = "YOUR_YOUTUBE_API_KEY";
	    // mVideo must be read before this line, because initialize later calls back
	    // onInitializationSuccess, which reads the URL.
	    initialize(key, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        mYouTubePlayer = youTubePlayer;

        // if this wasn't restored, get the video id from the url and pass it to the player
        if (!wasRestored && youTubePlayer != null) {
            String id = mVideo.getUrl();
            id = id.substring(id.lastIndexOf("=") + 1);

            // cueVideo loads the video without starting playback.
            youTubePlayer.cueVideo(id);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        if (youTubeInitializationResult.isUserRecoverableError()) {
            // the failure could be recoverable, show a dialog to let the user recover
            youTubeInitializationResult
                    .getErrorDialog(mVideoActivity, RECOVERY_DIALOG_REQUEST)
                    .show();
        } else {
            // present an error message
            String error = String.format(
                    getString(R.string.vpl_toast_player_not_initialized),
                    youTubeInitializationResult.toString());

            // Non-recoverable failures produce a long toast with the formatted result, and the
            // same text goes into the event.
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG)
                    .show();

            mVideoActivity.onEvent("video_error", Collections.singletonMap("error_msg", error));
        }
    }

    @Override
    public void release() {
        // The null check and the reset make release safe to call more than once, for example from
        // onDestroy after an earlier explicit release.
        if (mYouTubePlayer != null) {
            mYouTubePlayer.release();
	        mYouTubePlayer = null;
        }
    }
}
