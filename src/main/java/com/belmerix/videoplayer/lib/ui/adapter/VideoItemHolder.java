/*
 * Binds one video row: a Glide-loaded thumbnail with a placeholder, a formatted duration, the
 * title, optional channel and view-count lines, and a provider icon tinted in its brand color.
 * bindTo handles a null video by clearing the row so a recycled holder shows no leftover data, and
 * getDurationString turns a second count into clock text.
 */
package com.belmerix.videoplayer.lib.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belmerix.videoplayer.lib.R;
import com.belmerix.videoplayer.lib.model.User;
import com.belmerix.videoplayer.lib.model.Video;
import com.belmerix.videoplayer.lib.util.VideoPlayerUtils;

import java.util.Locale;

/**
 * Subclasses reach the views through the protected fields, as the search adapter's holder does to
 * hide the duration.
 */
public class VideoItemHolder extends RecyclerView.ViewHolder {

    protected final ImageView thumbnail;
    protected final TextView duration;
    protected final TextView title;
    protected final TextView channel;
    protected final TextView extra;
    protected final ImageView provider;

    /**
     * The layout must contain all six ids, since bindTo calls methods on every field.
     */
    public VideoItemHolder(@NonNull View view) {
        super(view);
        thumbnail = view.findViewById(R.id.video_thumbnail);
        duration = view.findViewById(R.id.video_duration);
        title = view.findViewById(R.id.video_title);
        channel = view.findViewById(R.id.video_channel);
        extra = view.findViewById(R.id.video_extra);
        provider = view.findViewById(R.id.video_provider);
    }

    protected void bindTo(@Nullable Video video) {

        Context context = itemView.getContext();

        if (video == null) {
            // Clearing cancels any load still running for the previous row, which could otherwise
            // replace the placeholder after it is set.
            Glide.with(thumbnail).clear(thumbnail);
            this.thumbnail.setImageResource(R.drawable.vpl_video_thumbnail_placeholder);
            this.duration.setText(null);
            this.title.setText(null);
            this.channel.setText(null);
            this.extra.setText(null);
            // Resource id 0 removes the icon.
            this.provider.setImageResource(0);
        } else {

            // The same placeholder shows while loading and on error, so a failed or missing image
            // still fills the thumbnail.
            RequestOptions requestOptions = RequestOptions
                    .placeholderOf(R.drawable.vpl_video_thumbnail_placeholder)
                    .error(R.drawable.vpl_video_thumbnail_placeholder);

            Glide.with(thumbnail)
                    .applyDefaultRequestOptions(requestOptions)
                    .load(video.getImage() != null ? video.getImage().getLink() : R.drawable.vpl_video_thumbnail_placeholder)
                    .into(thumbnail);

            this.duration.setText(getDurationString(video.getDuration()));
            this.title.setText(video.getTitle());

            User user = video.getUser();
            String userName;
            // The channel is hidden when there is no user or the name is null or empty; userName
            // is assigned inside the condition only when user is non-null.
            if (user == null || TextUtils.isEmpty(userName = user.getName())) {
                this.channel.setVisibility(View.GONE);
            } else {
                this.channel.setText(userName);
                this.channel.setVisibility(View.VISIBLE);
            }

            // The view count arrives as text: "1500" is shown through formatViewCount, while
            // blank, zero, negative or non-numeric values such as "abc" hide the line.
            try {
                if (!TextUtils.isEmpty(video.getViews())) {
                    long viewCount = Long.parseLong(video.getViews());
                    if (viewCount > 0) {
                        this.extra.setText(context.getString(R.string.vpl_video_views, VideoPlayerUtils.formatViewCount(viewCount)));
                        this.extra.setVisibility(View.VISIBLE);
                    } else {
                        this.extra.setVisibility(View.GONE);
                    }
                } else {
                    this.extra.setVisibility(View.GONE);
                }
            } catch (NumberFormatException ignore) {
                this.extra.setVisibility(View.GONE);
            }

            // Provider names match ignoring case; any other value gets no icon (resource 0) and
            // the app brand tint.
            String videoProvider = video.getProvider();
            this.provider.setImageResource(
                    "youtube".equalsIgnoreCase(videoProvider) ? R.drawable.youtube_icon_dark :
                            "vimeo".equalsIgnoreCase(videoProvider) ? R.drawable.vimeo_icon_dark :
                                    "twitch".equalsIgnoreCase(videoProvider) ? R.drawable.twitch_icon_dark :
                                            0
            );

            ImageViewCompat.setImageTintList(this.provider, ColorStateList.valueOf(
                    "youtube".equalsIgnoreCase(videoProvider) ? ContextCompat.getColor(context, R.color.vpl_youtube_brand_color) :
                            "vimeo".equalsIgnoreCase(videoProvider) ? ContextCompat.getColor(context, R.color.vpl_vimeo_brand_color) :
                                    "twitch".equalsIgnoreCase(videoProvider) ? ContextCompat.getColor(context, R.color.vpl_twitch_brand_color) :
                                            ContextCompat.getColor(context, R.color.vpl_app_brand_color)
            ));
        }
    }

    @NonNull
    private String getDurationString(int duration) {
        int h = duration / 3600;
        int m = duration % 3600 / 60;
        // For non-negative input this equals duration % 60, found by subtracting the whole hours
        // and minutes.
        int s = duration - h * 60 * 60 - m * 60;
        StringBuilder durationBuilder = new StringBuilder();
        if (h > 0) {
            durationBuilder.append(h);
            durationBuilder.append(":");
        }
        // Minutes are zero-padded only after an hours part; seconds are always two digits.
        if (h > 0) {
            durationBuilder.append(String.format(Locale.getDefault(), "%02d", m));
        } else {
            durationBuilder.append(m);
        }
        durationBuilder.append(":");
        durationBuilder.append(String.format(Locale.getDefault(), "%02d", s));
        return durationBuilder.toString();
    }
}
