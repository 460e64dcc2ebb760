/*
 * Feed card with three tiles and a "view more" link, each of which opens LuckyMainActivity. The
 * tiles pass the string extra "auto_flip" set to "number", "combo" or "roll", and the link passes
 * no extra. applyTint recolors the card's five text views, and unbind has nothing to release.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.theme.valentine.R;

public class LuckyNumbersViewHolder extends BaseFeedAdapter.FeedViewHolder {
    
    /**
     * Taken from the inflated card view and used to start every activity from this card.
     */
    private Context context;
    
    public LuckyNumbersViewHolder(View view) {
        super(view);

        context = view.getContext();

        LinearLayout numberLayout = view.findViewById(R.id.lucky_number_layout);
        LinearLayout comboLayout = view.findViewById(R.id.lucky_combo_layout);
        LinearLayout rollLayout = view.findViewById(R.id.lucky_roll_layout);
        TextView more = view.findViewById(R.id.view_more_text);

        numberLayout.setOnClickListener(this::openNumberPage);
        comboLayout.setOnClickListener(this::openComboPage);
        rollLayout.setOnClickListener(this::openRollPage);
        more.setOnClickListener(this::openMorePage);
    }

    /**
     * Starts LuckyMainActivity with "auto_flip" set to "number"; the combo and roll handlers below
     * differ only in that value.
     */
    private void openNumberPage(View v) {
        Intent startIntent = new Intent(context, LuckyMainActivity.class);
        startIntent.putExtra("auto_flip", "number");
        context.startActivity(startIntent);

    }

    private void openComboPage(View v) {
        Intent startIntent = new Intent(context, LuckyMainActivity.class);
        startIntent.putExtra("auto_flip", "combo");
        context.startActivity(startIntent);

    }

    private void openRollPage(View v) {
        Intent startIntent = new Intent(context, LuckyMainActivity.class);
        startIntent.putExtra("auto_flip", "roll");
        context.startActivity(startIntent);

    }

    /**
     * Sends no extra, so LuckyMainActivity receives no "auto_flip" value.
     */
    private void openMorePage(View v) {
        Intent startIntent = new Intent(context, LuckyMainActivity.class);
        context.startActivity(startIntent);

    }

    /**
     * Applies one color to the title, the link and each tile label, finding each view by id on
     * every call.
     */
    public void applyTint(@ColorInt int tintColor) {
        TextView titleText = itemView.findViewById(R.id.title_text);
        titleText.setTextColor(tintColor);
        TextView moreText = itemView.findViewById(R.id.view_more_text);
        moreText.setTextColor(tintColor);
        TextView numberText = itemView.findViewById(R.id.lucky_number_text);
        numberText.setTextColor(tintColor);
        TextView comboText = itemView.findViewById(R.id.lucky_combo_text);
        comboText.setTextColor(tintColor);
        TextView rollText = itemView.findViewById(R.id.lucky_roll_text);
        rollText.setTextColor(tintColor);
    }

    @Override
    public void unbind() {

    }
}
