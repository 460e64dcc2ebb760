/*
 * Binds the music card. Depending on an access status and a live SpotifyAppRemote connection, it
 * shows either a single link button (open, install or connect) or full playback controls with
 * album art, track text and a progress bar. While the controls are shown, bind subscribes to
 * player state, and each update is cached in playerState. The button handlers read that cache to
 * choose between pause and resume and to limit seeks. ProgressTicker advances the progress bar
 * locally between updates, and errors from every remote call go to SpotifyErrorHandler.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.spotify.android.appremote.api.SpotifyAppRemote;
import com.spotify.android.appremote.api.error.SpotifyDisconnectedException;
import com.spotify.protocol.client.ErrorCallback;
import com.spotify.protocol.client.Subscription;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.VisibilityAware;
import com.belmerix.launcher3.view.RepeatClickListener;

import timber.log.Timber;

/**
 * Card with playback controls for the Spotify app-remote connection. It registers for visibility
 * callbacks only while the controls are shown.
 */
public class SpotifyViewHolder extends BaseFeedAdapter.FeedViewHolder implements VisibilityAware {

    private final ImageView skipPreviousButton;
    private final ImageView fastRewindButton;
    private final ImageView playButton;
    private final ImageView fastForwardButton;
    private final ImageView skipNextButton;
    private final ProgressBar progressBar;
    private final ImageView albumArt;
    private final TextView trackText;
    private final TextView artistText;
    private final View controller;
    private final TextView linkText;
    private final View linkButton;
    /**
     * A single instance, so removeCallbacks can always cancel the tick it posted.
     */
    private final Runnable progressUpdater = new ProgressTicker();
    /**
     * Rebuilt on every bind so that errors reach the current listener.
     */
    private ErrorCallback errorCallback;
    /**
     * Last state received from the subscription. It is kept across binds, so a rebind picks its
     * play or pause icon from it before the first new update arrives.
     */
    private PlayerState playerState;
    /**
     * Held as one Runnable so it can be removed from the queue before it is posted again.
     */
    private final Runnable marqueeStarter = this::startMarquee;
    private Subscription<PlayerState> playerStateSubscription;

    public SpotifyViewHolder(View itemView) {
        super(itemView);
        linkButton = itemView.findViewById(R.id.link_button);
        linkText = itemView.findViewById(R.id.link_text);
        controller = itemView.findViewById(R.id.controller);
        trackText = itemView.findViewById(R.id.now_playing_track);
        artistText = itemView.findViewById(R.id.now_playing_artist);
        progressBar = itemView.findViewById(R.id.now_playing_progress);
        albumArt = itemView.findViewById(R.id.now_playing_image);
        skipPreviousButton = itemView.findViewById(R.id.skip_previous);
        fastRewindButton = itemView.findViewById(R.id.fast_rewind);
        playButton = itemView.findViewById(R.id.play_arrow);
        fastForwardButton = itemView.findViewById(R.id.fast_forward);
        skipNextButton = itemView.findViewById(R.id.skip_next);
    }

    @Override
    public void onVisibilityChanged(boolean hasFocus) {
        // Selecting the track text lets a marquee-ellipsized TextView start scrolling. It starts
        // 2.5 s after the card is shown, and deselecting it in onHidden stops it.
        trackText.removeCallbacks(marqueeStarter);
        if (hasFocus) {
            trackText.postDelayed(marqueeStarter, 2500);
        }
    }

    private void startMarquee() {
        trackText.setSelected(true);
    }

    /**
     * Also cancels a start that is still waiting, so a card hidden within 2.5 s never starts
     * scrolling.
     */
    @Override
    public void onHidden() {
        trackText.removeCallbacks(marqueeStarter);
        trackText.setSelected(false);
    }

    /**
     * Clearing the field after cancel makes a second call do nothing, which lets bind call this
     * unconditionally.
     */
    @Override
    public void unbind() {
        if (playerStateSubscription != null) {
            playerStateSubscription.cancel();
            playerStateSubscription = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bind(final FeedActionListener listener, final SpotifyAppRemote mSpotifyAppRemote,
                     int accessStatus, @ColorInt int color) {
        errorCallback = new SpotifyErrorHandler(itemView.getContext(), listener);
        // Cancels any earlier subscription before a new one may be made below, so a rebind never
        // leaves two subscriptions updating the card.
        unbind();
        // Status 1 and 2 show a single link button; only 0 with a live connection shows the
        // controls. Every other path unregisters from visibility callbacks.
        switch (accessStatus) {
            case 1:
                listener.removeVisibilityAware(this);
                controller.setVisibility(View.GONE);
                linkButton.setVisibility(View.VISIBLE);
                linkButton.setOnClickListener(v -> onOpenSpotifyClicked(listener, v));
                linkText.setText(R.string.open_spotify);
                break;
            case 2:
                listener.removeVisibilityAware(this);
                controller.setVisibility(View.GONE);
                linkButton.setVisibility(View.VISIBLE);
                linkButton.setOnClickListener(v -> onInstallClicked(listener, v));
                linkText.setText(R.string.install_spotify);
                break;
            // Status 0 without a connected remote shows the connect label, the same text as the
            // default branch, but through onConnectClicked.
            case 0:
                if (mSpotifyAppRemote != null && mSpotifyAppRemote.isConnected()) {
                    listener.addVisibilityAware(this);
                    linkButton.setVisibility(View.GONE);
                    controller.setVisibility(View.VISIBLE);
                    albumArt.setOnClickListener(v -> onAlbumClicked(listener, v));
                    // Uses the cached state: a playing state shows pause, while a paused or
                    // unknown state shows play.
                    playButton.setImageResource(playerState != null && !playerState.isPaused ?
                            R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
                    playButton.setImageTintList(ColorStateList.valueOf(color));
                    playButton.setOnClickListener(v -> onPlayPauseClicked(listener, mSpotifyAppRemote, v));
                    fastRewindButton.setImageTintList(ColorStateList.valueOf(color));
                    fastRewindButton.setOnTouchListener(new RepeatClickListener(400, 400, v -> onFastRewindClicked(mSpotifyAppRemote, v)));
                    fastForwardButton.setImageTintList(ColorStateList.valueOf(color));
                    fastForwardButton.setOnTouchListener(new RepeatClickListener(400, 400, v -> onFastForwardClicked(mSpotifyAppRemote, v)));
                    skipPreviousButton.setImageTintList(ColorStateList.valueOf(color));
                    skipPreviousButton.setOnClickListener(v -> onSkipPreviousClicked(listener, mSpotifyAppRemote, v));
                    skipNextButton.setImageTintList(ColorStateList.valueOf(color));
                    skipNextButton.setOnClickListener(v -> onSkipNextClicked(listener, mSpotifyAppRemote, v));
                    // The subscription is stored so that unbind can cancel it; its events arrive
                    // through onPlayerStateChanged.
                    playerStateSubscription = mSpotifyAppRemote.getPlayerApi()
                            .subscribeToPlayerState()
                            .setEventCallback(playerState -> onPlayerStateChanged(mSpotifyAppRemote, playerState));
                } else {
                    listener.removeVisibilityAware(this);
                    controller.setVisibility(View.GONE);
                    linkButton.setVisibility(View.VISIBLE);
                    linkButton.setOnClickListener(v -> onConnectClicked(listener, v));
                    linkText.setText(R.string.connect_spotify);
                }
                break;
            default:
                listener.removeVisibilityAware(this);
                controller.setVisibility(View.GONE);
                linkButton.setVisibility(View.VISIBLE);
                linkButton.setOnClickListener(v -> onDefaultClicked(listener, v));
                linkText.setText(R.string.connect_spotify);
                break;
        }
    }

    private static void onAlbumClicked(FeedActionListener listener, View v) {
        listener.openSpotify();
    }

    /**
     * Pauses only when a track is known and is not paused; in every other case, a null state
     * included, it resumes.
     */
    private void onPlayPauseClicked(FeedActionListener listener, final SpotifyAppRemote mSpotifyAppRemote, View v) {
        listener.trackEvent("spotify_play_pause");
        if (playerState != null && playerState.track != null && !playerState.isPaused) {
            mSpotifyAppRemote.getPlayerApi()
                    .pause()
                    .setResultCallback(this::onPauseSuccess)
                    .setErrorCallback(errorCallback);

        } else {
            mSpotifyAppRemote.getPlayerApi()
                    .resume()
                    .setResultCallback(empty -> onResumeSuccess(listener, empty))
                    .setErrorCallback(errorCallback);
        }
    }

    /**
     * Seeks 5000 ms back from the bar's current value, floored at 0, so a bar at 3200 seeks to 0.
     * Does nothing until a track is known.
     */
    private void onFastRewindClicked(final SpotifyAppRemote mSpotifyAppRemote, View v) {

        if (playerState != null && playerState.track != null) {
            mSpotifyAppRemote.getPlayerApi()
                    .seekTo(Math.max(0, progressBar.getProgress() - 5000))
                    .setResultCallback(this::onFastRewindSuccess)
                    .setErrorCallback(errorCallback);
        }
    }

    /**
     * Seeks 5000 ms ahead, capped at the track duration, so a bar at 178000 in a 180000 ms track
     * seeks to 180000.
     */
    private void onFastForwardClicked(final SpotifyAppRemote mSpotifyAppRemote, View v) {

        if (playerState != null && playerState.track != null) {
            mSpotifyAppRemote.getPlayerApi()
                    .seekTo(Math.min(playerState.track.duration, progressBar.getProgress() + 5000))
                    .setResultCallback(this::onFastForwardSuccess)
                    .setErrorCallback(errorCallback);
        }
    }

    /**
     * Logs the event and skips; the new track reaches the card through the player state
     * subscription, not through this result callback.
     */
    private void onSkipPreviousClicked(FeedActionListener listener, final SpotifyAppRemote mSpotifyAppRemote, View v) {
        listener.trackEvent("spotify_skip_previous");
        mSpotifyAppRemote.getPlayerApi()
                .skipPrevious()
                .setResultCallback(SpotifyViewHolder::onSkipPreviousSuccess)
                .setErrorCallback(errorCallback);
    }

    /**
     * Same as skip previous in the other direction; the result callback only logs.
     */
    private void onSkipNextClicked(FeedActionListener listener, final SpotifyAppRemote mSpotifyAppRemote, View v) {
        listener.trackEvent("spotify_skip_next");
        mSpotifyAppRemote.getPlayerApi()
                .skipNext()
                .setResultCallback(SpotifyViewHolder::onSkipNextSuccess)
                .setErrorCallback(errorCallback);
    }

    /**
     * Caches the state first so the handlers and the ticker see it. With a track, it refreshes the
     * icon, the album art (fetched asynchronously), the texts and the progress. Without one, it
     * resets the card and stops the ticker.
     */
    private void onPlayerStateChanged(final SpotifyAppRemote mSpotifyAppRemote, PlayerState playerState) {
        this.playerState = playerState;
        if (playerState != null && playerState.track != null) {
            Track track = playerState.track;
            playButton.setImageResource(!playerState.isPaused ? R.drawable.ic_pause_black_24dp :
                    R.drawable.ic_play_arrow_black_24dp);
            mSpotifyAppRemote.getImagesApi()
                    .getImage(track.imageUri)
                    .setResultCallback(albumArt::setImageBitmap)
                    .setErrorCallback(errorCallback);
            trackText.setText(track.name);
            // Shows the artist, then the album, joined by a dash.
            artistText.setText(String.format("%s - %s", track.artist.name, track.album.name));
            updateProgress(playerState.playbackPosition, track.duration);
        } else {
            playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            albumArt.setImageResource(R.drawable.default_album_art);
            trackText.setText("");
            artistText.setText("");
            progressBar.removeCallbacks(progressUpdater);
            progressBar.setProgress(0);
        }
    }

    /**
     * Restarts the progress from the cached position after a resume; if no track is known yet, it
     * asks the listener to open the app instead.
     */
    private void onResumeSuccess(FeedActionListener listener, Empty empty) {
        Timber.d("Resume successful");
        if (playerState != null && playerState.track != null) {
            updateProgress(playerState.playbackPosition, playerState.track.duration);
        } else {
            listener.openSpotify();
        }
    }

    /**
     * Stops the local ticker at once instead of waiting for the next state update.
     */
    private void onPauseSuccess(Empty empty) {
        Timber.d("Pause successful");
        progressBar.removeCallbacks(progressUpdater);
    }

    /**
     * A haptic tick confirms each seek the remote accepted.
     */
    private void onFastRewindSuccess(Empty empty) {
        Timber.d("Fast rewind successful");
        fastRewindButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    private void onFastForwardSuccess(Empty empty) {
        Timber.d("Fast forward successful");
        fastForwardButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    private static void onSkipPreviousSuccess(Empty empty) {
        Timber.d("Skip previous successful");
    }

    private static void onSkipNextSuccess(Empty empty) {
        Timber.d("Skip next successful");
    }

    /**
     * An unknown status and status 0 without a connection both reach connectSpotify, through
     * separate handlers.
     */
    private static void onDefaultClicked(FeedActionListener listener, View v) {
        listener.connectSpotify();
    }

    private static void onOpenSpotifyClicked(FeedActionListener listener, View v) {
        listener.openSpotify();
    }

    private static void onInstallClicked(FeedActionListener listener, View v) {
        listener.installSpotify();
    }

    private static void onConnectClicked(FeedActionListener listener, View v) {
        listener.connectSpotify();
    }

    /**
     * Removes any pending tick before posting a new one, so only one ticker runs; two would add
     * 1000 per 500 ms. Max and position use the same unit, so a position of 60000 in a 180000
     * track fills a third of the bar.
     */
    private void updateProgress(long position, long duration) {
        progressBar.removeCallbacks(progressUpdater);
        progressBar.setMax((int) duration);
        progressBar.setProgress((int) position);
        progressBar.postDelayed(progressUpdater, 500L);
    }

    // Advances the progress bar locally every 500 ms while playback is running
    class ProgressTicker implements Runnable {

        /**
         * Reschedules itself only while the cached state is playing; a paused or null state ends
         * the chain until updateProgress starts it again. Example: starting from 10000, four ticks
         * over 2 s bring the bar to 12000.
         */
        @Override
        public void run() {
            if (playerState != null && !playerState.isPaused) {
                progressBar.setProgress(progressBar.getProgress() + 500);
                progressBar.postDelayed(progressUpdater, 500L);
            }
        }
    }

    /**
     * One instance is shared by every remote call set up during a single bind.
     */
    class SpotifyErrorHandler implements ErrorCallback {

        private final Context context;
        private final FeedActionListener feedCallback;

        SpotifyErrorHandler(Context context, FeedActionListener feedCallback) {
            this.context = context;
            this.feedCallback = feedCallback;
        }

        /**
         * A disconnect, when a listener is present, triggers a reconnect; any other error, or a
         * disconnect with no listener, shows a short toast.
         */
        @Override
        public void onError(Throwable throwable) {
            Timber.e(throwable, "Spotify error, %s", throwable.getMessage());
            if (throwable instanceof SpotifyDisconnectedException && feedCallback != null) {
                feedCallback.connectSpotify();
            } else {
                Toast.makeText(context, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
