/*
 * Shows the launcher's search bar: a label and icon that report the current weather when that
 * option is on, a voice button, and an overflow menu for restyling the bar. Styling and weather
 * text are both read from shared preferences. They are applied when the view attaches to a window,
 * and again from the preference listener whenever one of the relevant keys changes; the listener
 * is registered only while attached. The overflow menu builds its options on each open, and it
 * lists a reset entry only when the stored style differs from the resource defaults.
 */
package com.belmerix.launcher3.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;
import com.google.gson.Gson;
import com.belmerix.launcher3.search.SearchBarSettingsActivity;
import com.belmerix.launcher3.settings.HubSettingsMainActivity;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.toggles.SearchToggle;
import com.belmerix.launcher3.util.AdapterMeasurer;
import com.belmerix.launcher3.util.ColorUtils2;
import com.belmerix.launcher3.util.DialogHelper;
import com.belmerix.launcher3.util.TextHelper;
import com.belmerix.launcher3.view.text.TemperatureUnitSpan;
import com.belmerix.launcher3.weather.WeatherIconHelper;

import net.aksingh.owmjapis.model.CurrentWeather;
import net.aksingh.owmjapis.model.param.Main;
import net.aksingh.owmjapis.model.param.Weather;

import java.util.List;

/**
 * Search bar layout that shows the current weather in its label and offers a style menu
 */

public class HubSearchView extends ConstraintLayout implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * Shared preferences hold both the bar style keys and the persisted weather JSON read by this
     * view.
     */
    private final SharedPreferences prefs;
    /**
     * Inner platform SearchView; the wrapping layout assigns its searchable configuration.
     */
    private final SearchView searchView;
    /**
     * The SearchView's own voice button, looked up by its framework id name; it may be null if
     * that id is not found, so voice clicks are guarded.
     */
    private final View voiceButton;

    /**
     * Shows either a weather condition icon or the plain search icon.
     */
    private ImageView searchIcon;
    /**
     * Holds either the formatted temperature and description or the plain search string.
     */
    private TextView searchLabel;
    private ImageView overflowButton;
    /**
     * Kept so a menu still open when the view detaches can be dismissed.
     */
    private ListPopupWindow optionsPopup;

    public HubSearchView(Context context) {
        this(context, null);
    }

    public HubSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.HubSearchViewStyle);
    }

    /**
     * The style resource is passed in the defStyleAttr position by the two-argument constructor.
     */
    @SuppressLint("ClickableViewAccessibility")
    public HubSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prefs = Utilities.getPrefs(context);
        // Inflates into this view itself, so every findViewById below searches that inflated
        // content.
        inflate(context, R.layout.hub_search_view, this);
        searchIcon = findViewById(android.R.id.icon);
        searchLabel = findViewById(R.id.search_view_label);

        searchView = findViewById(R.id.search_view);
        // The id is resolved by name in the framework's package at runtime, since it is not a
        // public constant.
        voiceButton = searchView.findViewById(getResources().getIdentifier("search_voice_btn", "id", "android"));
        // The layout's own voice button forwards its click to the SearchView's hidden one.
        findViewById(R.id.voice_search).setOnClickListener(this::startVoiceSearch);

        overflowButton = findViewById(R.id.overflow);
        overflowButton.setOnClickListener(this);
        searchLabel.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    /**
     * Does nothing when the framework voice button could not be found.
     */
    private void startVoiceSearch(View view) {
        if (voiceButton != null) {
            voiceButton.performClick();
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor, where the preference-driven styling and weather parsing
        // are not wanted.
        if (!isInEditMode()) {
            applyBackgroundStyle();
            updateWeatherHint();
        }
        // Registered on every attach and removed on detach, so preference changes restyle the bar
        // only while it is on screen.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override protected void onDetachedFromWindow() {
        // Closes an open menu before the view leaves its window, so the popup does not stay up
        // without its anchor.
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Propagates the enabled state to the inner search field and the overflow button, which would
     * otherwise stay clickable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        searchView.setEnabled(enabled);
        overflowButton.setEnabled(enabled);
    }

    /**
     * The overflow button opens the style menu; every other view registered with this listener
     * takes the else branch.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.overflow) {
            showOverflowMenu(v);
        } else {
            // The label and icon open the launcher's search screen, as the sidebar's toggle does.
            new SearchToggle(getContext()).toggle();
        }
    }

    /**
     * Keys are matched exactly; changes to any other key, including the bar position keys, are
     * ignored here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("sb_background_color".equals(key)
                || "sb_background_alpha".equals(key)
                || "sb_background_drawable".equals(key)) {
            applyBackgroundStyle();
        } else if ("last_fetch_time".equals(key)
                || "pref_showCurrentConditions".equals(key)
                || "pref_useCelsius".equals(key)) {
            // A new fetch time signals that the stored weather may have changed, so the hint is
            // rebuilt from the stored JSON.
            updateWeatherHint();
        }
    }

    private void showOverflowMenu(View anchorView) {
        final PopupOption[] options;
        // With the default style there is nothing to reset, so the menu has two entries instead of
        // three.
        if (isDefaultStyle()) {
            options = new PopupOption[2];
            options[0] = getCustomizePopupOption();
            options[1] = getSettingsPopupOption();
        } else {
            options = new PopupOption[3];
            options[0] = getCustomizePopupOption();
            options[1] = getResetStylePopupOptions();
            options[2] = getSettingsPopupOption();
        }
        // Themed context for the popup menu
        Context contextThemeWrapper = new ContextThemeWrapper(getContext(),
                R.style.SearchBarPopupMenuStyle);
        optionsPopup = new ListPopupWindow(contextThemeWrapper);
        optionsPopup.setAnchorView(overflowButton);
        optionsPopup.setModal(true);
        PopupOptionAdapter adapter = new PopupOptionAdapter(contextThemeWrapper, optionsPopup, options);
        optionsPopup.setAdapter(adapter);
        Drawable popupBg = Themes.getAttrDrawable(contextThemeWrapper,
                android.R.attr.popupBackground);
        optionsPopup.setBackgroundDrawable(popupBg);

        // Width is measured from the widest adapter item, so the menu fits its longest label.
        int measuredContentWidth = AdapterMeasurer.measureMaxItemWidth(getContext(), adapter);
        optionsPopup.setWidth(measuredContentWidth);
        optionsPopup.setContentWidth(measuredContentWidth);
        optionsPopup.setDropDownGravity(Gravity.END);
        // The negative offset of one anchor height makes the menu open over the overflow button
        // instead of below it, with its end edge aligned by the gravity above.
        optionsPopup.setVerticalOffset(-anchorView.getHeight());
        optionsPopup.setHorizontalOffset(0);
        optionsPopup.show();
    }

    /**
     * Builds the label and icon from the weather JSON in preferences and falls back to the plain
     * search label and icon whenever conditions are off, the JSON is absent or empty, the
     * temperature is missing, or parsing throws.
     */
    private void updateWeatherHint() {
        String icon;
        SpannableString queryHint = null;
        // Zero means no weather icon was resolved; the search icon is used instead.
        int weatherIconRes = 0;
        boolean showTempInQueryHint = prefs.getBoolean("pref_showCurrentConditions", false);
        if (showTempInQueryHint) {
            String currentWeatherString = prefs.getString("current_weather", null);
            if (!TextUtils.isEmpty(currentWeatherString)) {
                try {
                    Gson gson = new Gson();
                    CurrentWeather weather = gson.fromJson(currentWeatherString, CurrentWeather.class);
                    List<Weather> weatherList = weather.getWeatherList();
                    Weather currentWeather = null;
                    if (weatherList != null && weatherList.size() > 0 && weatherList.get(0) != null) {
                        currentWeather = weatherList.get(0);
                        if (currentWeather != null) {
                            // A missing condition id is passed to the icon lookup as 0.
                            Integer id = currentWeather.getConditionId() != null ? currentWeather.getConditionId() : 0;
                            icon = currentWeather.getIconCode();
                            weatherIconRes = WeatherIconHelper.getWeatherIconResId(id, icon);
                        }
                    }
                    Main main = weather.getMainData();
                    if (main != null) {
                        // The stored temperature is treated as Fahrenheit; the Celsius branch
                        // converts it.
                        Double temp = main.getTemp();
                        if (temp != null) {
                            float tempF = temp.floatValue();
                            boolean useCelsius = prefs.getBoolean("pref_useCelsius", false);
                            // The cast truncates toward zero; for example, 72.5°F gives (72.5 -
                            // 32) / 1.8 = 22.5, shown as "22" with Celsius on and as "72" with it
                            // off.
                            String temperature = String.valueOf((int) (useCelsius ? (tempF - 32f) / 1.8f : tempF));
                            // The description part is empty when no weather entry was found, which
                            // leaves a trailing space after the unit.
                            String currentTemp = String.format("%s%s %s",
                                    temperature,
                                    useCelsius ? "\u2103" : "\u2109",
                                    currentWeather != null ? TextHelper.formatDescription(currentWeather.getDescription()) : "");
                            queryHint = new SpannableString(currentTemp);
                            // The number starts the string, so the unit symbol is the one
                            // character right after it; for "22℃ ..." the span covers index 2 to
                            // 3.
                            int tempUnitPos = currentTemp.indexOf(temperature) + temperature.length();
                            // Apply a span to the temperature unit (°C or °F)
                            queryHint.setSpan(new TemperatureUnitSpan(0.5f),
                                    tempUnitPos,
                                    tempUnitPos + 1,
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including malformed JSON, is logged and leaves the hint null,
                    // so the defaults below apply.
                    timber.log.Timber.e("updateQueryHint: error parsing persisted current weather, %s", e.getMessage());
                }
            }
        }

        if (queryHint == null) {
            queryHint = new SpannableString(getResources().getString(R.string.search));
        }
        searchLabel.setText(queryHint);
        searchIcon.setImageResource(weatherIconRes > 0 ? weatherIconRes : R.drawable.ic_search_black_24dp);
    }

    /**
     * Reads drawable, color and alpha from preferences, with resource defaults for missing keys,
     * then chooses a contrasting text and icon color from the background color.
     */
    private void applyBackgroundStyle() {
        Drawable background;
        int defaultDrawableRes = getDefaultBackgroundResource();
        int defaultBackgroundColor = getDefaultBackgroundColor();
        int defaultBackgroundAlpha = getDefaultBackgroundAlpha();
        int backgroundDrawableRes = prefs.getInt("sb_background_drawable", defaultDrawableRes);
        int backgroundColor = prefs.getInt("sb_background_color", defaultBackgroundColor);
        int bgAlpha = prefs.getInt("sb_background_alpha", defaultBackgroundAlpha);

        // Attempt to get the background drawable with the drawable resource from prefs
        try {
            // A stored drawable id that no longer resolves throws here and falls back to the
            // default drawable.
            background = ContextCompat.getDrawable(getContext(), backgroundDrawableRes);
        } catch (Resources.NotFoundException e) {
            // Default to the default background resource if there's an exception
            background = ContextCompat.getDrawable(getContext(), getDefaultBackgroundResource());
        }

        if (background != null) {
            background.setTint(backgroundColor);
            // Alpha is applied after tinting and uses the 0 to 255 integer stored in preferences.
            background.setAlpha(bgAlpha);

            setBackground(background);
        }

        // The contrast choice uses only the stored color and ignores alpha: light backgrounds get
        // the dark text color and dark ones the light.
        boolean isBackgroundColorLight = ColorUtils2.isLight(backgroundColor);

        int textColor = ContextCompat.getColor(
                getContext(),
                isBackgroundColorLight ? R.color.searchBarTextColorDark : R.color.searchBarTextColorLight);
        searchLabel.setTextColor(textColor);
        tintImageViews(this, ColorStateList.valueOf(textColor));
    }

    /**
     * Walks the whole view tree depth first, so image views inside nested groups are tinted as
     * well.
     */
    private void tintImageViews(final ViewGroup parent, final ColorStateList textColor) {
        for(int i = 0; i < parent.getChildCount(); ++i) {
            final View child = parent.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                ImageViewCompat.setImageTintList(imageView, textColor);
                // Image views that had any background get the theme's action bar item background
                // in its place; those without one are left without.
                if (imageView.getBackground() != null) {
                    imageView.setBackground(
                            Themes.getAttrDrawable(
                                    getContext(),
                                    android.R.attr.actionBarItemBackground));
                }
            } else if(child instanceof ViewGroup){
                tintImageViews((ViewGroup) child, textColor);
            }
        }
    }

    /**
     * Missing preference keys read as their defaults, so a never-customized bar and a fully reset
     * one both count as default.
     */
    public boolean isDefaultStyle() {
        int defaultBackgroundColor = getDefaultBackgroundColor();
        int defaultBackgroundAlpha = getDefaultBackgroundAlpha();
        int defaultBackgroundResource = getDefaultBackgroundResource();
        int backgroundColor = prefs.getInt("sb_background_color", defaultBackgroundColor);
        int backgroundAlpha = prefs.getInt("sb_background_alpha", defaultBackgroundAlpha);
        int backgroundDrawableRes = prefs.getInt("sb_background_drawable", defaultBackgroundResource);
        return backgroundColor == defaultBackgroundColor
                && backgroundAlpha == defaultBackgroundAlpha
                && backgroundDrawableRes == defaultBackgroundResource;
    }

    private int getDefaultBackgroundResource() {
        return R.drawable.search_bar_bg_24dp;
    }

    /**
     * Confirming the dialog runs resetStyle.
     */
    private void showResetDialog() {
        AlertDialog dialog = DialogHelper.createConfirmDialog(
                getContext(),
                "Reset to default style?",
                "This means that the widget style will change back to what it was before you customized it.",
                this::resetStyle);
        // The positive button exists only once the dialog is shown, so it is colored from the show
        // listener.
        dialog.setOnShowListener(HubSearchView::tintPositiveButton);
        dialog.show();
    }

    private void resetStyle() {
        // The bar position keys are removed along with the style values; this class does not read
        // them itself.
        prefs.edit()
                .remove("sb_background_color")
                .remove("sb_background_color_bar_position")
                .remove("sb_background_alpha")
                .remove("sb_background_alpha_bar_position")
                .remove("sb_background_drawable")
                .remove("sb_background_drawable_bar_position")
                .apply();
        // Restyles directly as well, because the preference listener is not registered while the
        // view is detached.
        applyBackgroundStyle();
    }

    private static void tintPositiveButton(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(Color.RED);
    }

    private int getDefaultBackgroundColor() {
        return ContextCompat.getColor(getContext(), R.color.default_search_bar_background_color);
    }

    private int getDefaultBackgroundAlpha() {
        return getResources().getInteger(R.integer.default_search_bar_background_alpha);
    }

    private void openSearchBarSettings(View v) {
        SearchBarSettingsActivity.start(getContext());
    }

    @NonNull private PopupOption getCustomizePopupOption() {
        return new PopupOption(
                R.string.customize,
                R.drawable.ic_colorize_light_24dp,
                this::openSearchBarSettings);
    }

    private void onResetStyleSelected(View v) {
        showResetDialog();
    }

    @NonNull private PopupOption getResetStylePopupOptions() {
        return new PopupOption(
                R.string.reset_to_default_style,
                R.drawable.ic_history_light_24dp,
                this::onResetStyleSelected);
    }

    private void openHubSettings(View v) {
        HubSettingsMainActivity.start(getContext());
    }

    @NonNull private PopupOption getSettingsPopupOption() {
        return new PopupOption(
                R.string.settings_button_text,
                R.drawable.ic_settings_light_24dp,
                this::openHubSettings);
    }

    public SearchView getSearchView() {
        return searchView;
    }
}
