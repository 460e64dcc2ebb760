/*
 * Binds one feed card that shows a sun sign's horoscope split into up to six topic sections, or a
 * tappable error message when there is no prediction. The constructor looks up the views once.
 * bind then fills them from a SunSignPrediction, tints the title and both buttons with the given
 * colour, and routes the three clickable views to the FeedActionListener. Between binds the card
 * keeps nothing but the view references.
 */
package com.belmerix.launcher3.custom.feed.adapter;

import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerix.launcher3.api.horoscope.HoroscopePrediction;
import com.belmerix.launcher3.api.horoscope.SunSignPrediction;
import com.belmerix.launcher3.custom.FeedActionListener;
import com.belmerix.launcher3.custom.feed.BaseFeedAdapter;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.TextHelper;

public class HoroscopeViewHolder extends BaseFeedAdapter.FeedViewHolder {

    private final View predictionsContainer;
    private final View personalLayout;
    private final TextView personalText;
    private final View professionLayout;
    private final TextView professionText;
    private final View healthLayout;
    private final TextView healthText;
    private final View travelLayout;
    private final TextView travelText;
    private final View luckLayout;
    private final TextView luckText;
    private final View emotionsLayout;
    private final TextView emotionsText;
    private final TextView errorMessage;
    private final ImageView selectSignButton;
    private final ImageView refreshButton;
    private final TextView title;

    /**
     * Resolves every view once, so bind can reuse the references each time the holder is recycled.
     */
    public HoroscopeViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.horoscopes_title);
        selectSignButton = itemView.findViewById(R.id.button_select_sign);
        refreshButton = itemView.findViewById(R.id.button_refresh);
        errorMessage = itemView.findViewById(R.id.predictions_error_message);
        predictionsContainer = itemView.findViewById(R.id.predictions_container);
        personalLayout = itemView.findViewById(R.id.personal_layout);
        personalText = itemView.findViewById(R.id.personal_prediction);
        professionLayout = itemView.findViewById(R.id.profession_layout);
        professionText = itemView.findViewById(R.id.profession_prediction);
        healthLayout = itemView.findViewById(R.id.health_layout);
        healthText = itemView.findViewById(R.id.health_prediction);
        travelLayout = itemView.findViewById(R.id.travel_layout);
        travelText = itemView.findViewById(R.id.travel_prediction);
        luckLayout = itemView.findViewById(R.id.luck_layout);
        luckText = itemView.findViewById(R.id.luck_prediction);
        emotionsLayout = itemView.findViewById(R.id.emotions_layout);
        emotionsText = itemView.findViewById(R.id.emotions_prediction);
    }

    /**
     * There is nothing to release: bind installs only click listeners on its own views, and each
     * later bind replaces them.
     */
    @Override
    public void unbind() {

    }

    /**
     * The click listeners are reassigned on every bind so that they capture the current listener
     * rather than one from an earlier bind. A null prediction hides the whole predictions
     * container and shows the error text in its place. The colour step at the end runs in both
     * cases.
     */
    public void bind(final FeedActionListener listener, @Nullable SunSignPrediction sunSignPrediction, @ColorInt int color) {
        selectSignButton.setOnClickListener(v -> onSelectSignClicked(listener, v));
        refreshButton.setOnClickListener(v -> onRefreshClicked(listener, v));
        errorMessage.setOnClickListener(v -> onErrorClicked(listener, v));
        if (sunSignPrediction != null) {
            errorMessage.setVisibility(View.GONE);
            predictionsContainer.setVisibility(View.VISIBLE);
            String sunSign = sunSignPrediction.getSunSign();
            // A null or empty sun sign falls back to the generic horoscopes title; otherwise the
            // sign is passed through TextHelper.formatTitle.
            if (!TextUtils.isEmpty(sunSign)) {
                title.setText(TextHelper.formatTitle(sunSign));
            } else {
                title.setText(R.string.horoscopes);
            }
            HoroscopePrediction horoscopePrediction = sunSignPrediction.getPrediction();

            // All six sections follow the same rule. A section's layout is hidden when its text is
            // null or empty, and its text view gets the trimmed value or an empty string, so a
            // recycled card never keeps text from an earlier prediction. Text made only of spaces
            // still counts as non-empty, so that section stays visible with blank text.
            String personal = horoscopePrediction.getPersonalLife();
            personalLayout.setVisibility(!TextUtils.isEmpty(personal) ? View.VISIBLE : View.GONE);
            personalText.setText(personal != null ? personal.trim() : "");

            String profession = horoscopePrediction.getProfession();
            professionLayout.setVisibility(!TextUtils.isEmpty(profession) ? View.VISIBLE : View.GONE);
            professionText.setText(profession != null ? profession.trim() : "");

            String health = horoscopePrediction.getHealth();
            healthLayout.setVisibility(!TextUtils.isEmpty(health) ? View.VISIBLE : View.GONE);
            healthText.setText(health != null ? health.trim() : "");

            String travel = horoscopePrediction.getTravel();
            travelLayout.setVisibility(!TextUtils.isEmpty(travel) ? View.VISIBLE : View.GONE);
            travelText.setText(travel != null ? travel.trim() : "");

            String luck = horoscopePrediction.getLuck();
            luckLayout.setVisibility(!TextUtils.isEmpty(luck) ? View.VISIBLE : View.GONE);
            luckText.setText(luck != null ? luck.trim() : "");

            String emotions = horoscopePrediction.getEmotions();
            emotionsLayout.setVisibility(!TextUtils.isEmpty(emotions) ? View.VISIBLE : View.GONE);
            emotionsText.setText(emotions != null ? emotions.trim() : "");
        } else {
            predictionsContainer.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
        }
        // The tint is applied after either branch, so the error state also uses the theme colour.
        title.setTextColor(color);
        selectSignButton.setImageTintList(ColorStateList.valueOf(color));
        refreshButton.setImageTintList(ColorStateList.valueOf(color));
    }

    /**
     * Records the horoscope event first, then asks the listener to open the sign chooser.
     */
    private static void onSelectSignClicked(FeedActionListener listener, View v) {
        listener.trackEvent("horoscope");
        listener.chooseHoroscopeSign();
    }

    /**
     * Only re-requests the horoscope; the card itself changes when the listener calls bind again.
     */
    private static void onRefreshClicked(FeedActionListener listener, View v) {
        listener.refreshHoroscope();
    }

    /**
     * Tapping the error message retries in the same way as the refresh button.
     */
    private static void onErrorClicked(FeedActionListener listener, View v) {
        listener.refreshHoroscope();
    }

}
