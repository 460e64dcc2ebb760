/*
 * Feed card whose ball image, fortune button and "view more" link each open MagicBallActivity. The
 * image and the button both send the boolean extra "auto_flip" as true, so the two taps launch the
 * same intent; the link sends no extra. applyTint recolors the title and link text.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.magicball.MagicBallActivity;
import com.belmerix.launcher3.theme.valentine.R;

public class MagicBallViewHolder extends BaseFeedAdapter.FeedViewHolder {

    /**
     * Taken from the card view at construction and used for every launch.
     */
    private Context context;

    public MagicBallViewHolder(View view) {
        super(view);

        context = view.getContext();

        TextView viewMore = view.findViewById(R.id.view_more_text);
        ImageView magicBall = view.findViewById(R.id.magic_ball_image);
        Button forturneButton = view.findViewById(R.id.fortune_button);

        magicBall.setOnClickListener(this::openAutoFlipBall);
        forturneButton.setOnClickListener(this::openFortune);
        viewMore.setOnClickListener(this::openMagicBall);
    }

    /**
     * Same intent as openFortune: boolean "auto_flip" set to true, whereas the Lucky Numbers card
     * stores a string under this key.
     */
    private void openAutoFlipBall(View v) {
        Intent startIntent = new Intent(context, MagicBallActivity.class);
        startIntent.putExtra("auto_flip", true);
        context.startActivity(startIntent);

    }

    private void openFortune(View v) {
        Intent startIntent = new Intent(context, MagicBallActivity.class);
        startIntent.putExtra("auto_flip", true);
        context.startActivity(startIntent);

    }

    /**
     * No extra, so the activity starts without an "auto_flip" value.
     */
    private void openMagicBall(View v) {
        Intent startIntent = new Intent(context, MagicBallActivity.class);
        context.startActivity(startIntent);

    }

    /**
     * Only the title and link text change color; the ball image and the button keep theirs.
     */
    public void applyTint(@ColorInt int tintColor) {
        TextView titleText = itemView.findViewById(R.id.title_text);
        titleText.setTextColor(tintColor);
        TextView moreText = itemView.findViewById(R.id.view_more_text);
        moreText.setTextColor(tintColor);
    }

    @Override
    public void unbind() {

    }
}
