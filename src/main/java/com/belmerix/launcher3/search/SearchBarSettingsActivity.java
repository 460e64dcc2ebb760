/*
 * Settings screen for the search bar's background colour, transparency and corner rounding, plus
 * the weather toggles in its overflow menu. Each control writes straight to the shared preferences
 * as it changes, and the disabled search view at the top previews the result. A ViewFlipper holds
 * the main page (child 0) and one editor page per setting (children 1 to 3). Back and the close
 * action return to page 0. The reset button is enabled only while the preview reports a
 * non-default style, so every write is followed by updateResetButton().
 */
package com.belmerix.launcher3.search;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.belmerix.launcher3.personalize.PersonalizeActivity;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.HubSearchView;
import com.belmerix.launcher3.weather.WeatherService;
import com.belmerix.utilities.network.NetworkUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SearchBarSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Corner choices indexed by the corner seek bar's progress, from square (index 0) to the 24dp
     * default (index 6); reset stores index length - 1 so the bar and the default drawable agree.
     */
    private static final int[] backgroundDrawables = {
            R.drawable.search_bar_bg_0dp,
            R.drawable.search_bar_bg_4dp,
            R.drawable.search_bar_bg_8dp,
            R.drawable.search_bar_bg_12dp,
            R.drawable.search_bar_bg_16dp,
            R.drawable.search_bar_bg_20dp,
            R.drawable.search_bar_bg_24dp
    };

    /**
     * Child 0 is the main page; children 1, 2 and 3 are the colour, transparency and corner
     * editors opened from onClick.
     */
    private ViewFlipper viewFlipper;
    /**
     * Built once in onCreate; its check states are refreshed from prefs each time it is shown, so
     * they are never the source of truth.
     */
    private PopupMenu overflowMenu;
    private HubSearchView searchView;
    private ColorSeekBar colorSeekBar;
    private SeekBar cornerSeekBar;
    private SeekBar alphaSeekBar;
    private TextView resetButton;
    private SharedPreferences prefs;

    /**
     * Starts the screen from any context, as a plain explicit intent with no extras.
     */
    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, SearchBarSettingsActivity.class));
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs must be loaded before any listener below can fire, since every listener writes to
        // them.
        prefs = Utilities.getPrefs(this);
        setContentView(R.layout.activity_search_bar_settings);

        final Toolbar toolbar = findViewById(com.mopub.mobileads.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.change_wallpaper_layout).setOnClickListener(this);

        final View overflow = findViewById(R.id.overflow);
        overflow.setOnClickListener(this);
        // The popup is anchored to the overflow view and aligned to its end edge.
        this.overflowMenu = new PopupMenu(this, overflow, Gravity.END, 0, R.style.SearchBarSettingsOverflowStyle);
        overflowMenu.getMenuInflater().inflate(R.menu.activity_search_bar_settings_popup, overflowMenu.getMenu());
        overflowMenu.setOnMenuItemClickListener(this::handleMenuItem);

        this.searchView = findViewById(R.id.hub_search_view);
        // The search view is only a preview of the style, so it takes no input here.
        searchView.setEnabled(false);

        this.viewFlipper = findViewById(R.id.view_switcher);
        // Sets the slide animations for the first page switch; the flipper starts on page 0.
        updateAnimations();

        findViewById(R.id.color_setting_button).setOnClickListener(this);
        findViewById(R.id.alpha_setting_button).setOnClickListener(this);
        findViewById(R.id.corner_setting_button).setOnClickListener(this);

        this.colorSeekBar = findViewById(R.id.color_setting_seek_bar);
        // The colour bar reports colour and both bar positions together; saveBackgroundColor
        // stores all three.
        colorSeekBar.setOnColorChangeListener(this::saveBackgroundColor);

        this.alphaSeekBar = findViewById(R.id.alpha_setting_seek_bar);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the seek bar only covers the upper half of the alpha range
                int alpha = progress + 127;
                // Example: progress 0 stores alpha 127 and progress 73 stores 200; onClick
                // subtracts 127 again when it restores the bar.
                prefs.edit().putInt("sb_background_alpha", alpha).apply();
                updateResetButton();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        this.cornerSeekBar = findViewById(R.id.corner_setting_seek_bar);
        cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress beyond the table falls back to the 24dp drawable, e.g. progress 2 gives
                // search_bar_bg_8dp and progress 7 gives search_bar_bg_24dp.
                int corner = progress < backgroundDrawables.length ? backgroundDrawables[progress] : R.drawable.search_bar_bg_24dp;
                // Both the raw position and the resolved drawable id are kept: the position
                // restores the bar, the id is the style to draw.
                prefs.edit().putInt("sb_background_drawable_bar_position", progress).apply();
                prefs.edit().putInt("sb_background_drawable", corner).apply();
                updateResetButton();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        this.resetButton = findViewById(R.id.reset_to_defaults);
        resetButton.setOnClickListener(this);

        // Runs last because it needs both searchView and resetButton assigned.
        updateResetButton();
    }

    /**
     * Returns true only when a preference was written; false leaves the menu item's state as
     * shown.
     */
    private boolean handleMenuItem(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_weather_enabled:
                // The checked flag is read before toggling, so the new value is its inverse.
                boolean isShowCurrentConds = overflowMenu.getMenu().findItem(R.id.item_weather_enabled).isChecked();
                isShowCurrentConds = !isShowCurrentConds;

                if (isShowCurrentConds) {
                    if (!NetworkUtils.isLocationEnabled(this)) {
                        showLocationDialog();
                        // Enabling weather without location services only shows the dialog;
                        // nothing is saved until the user turns it on and tries again.
                        return false;
                    }
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 3212);
                        // Without the permission nothing is saved here; onRequestPermissionsResult
                        // saves true if the request is granted.
                        return false;
                    }
                    WeatherService.requestWeatherUpdate(this);
                }

                // Turning weather off skips the location and permission checks and saves false
                // directly.
                prefs.edit().putBoolean("pref_showCurrentConditions", isShowCurrentConds).apply();
                return true;
            case R.id.item_use_celsius:
                boolean isUseCelsius = overflowMenu.getMenu().findItem(R.id.item_use_celsius).isChecked();
                // Stores the inverse of the current check state, flipping the unit choice.
                prefs.edit().putBoolean("pref_useCelsius", !isUseCelsius).apply();
                return true;
        }

        return false;
    }

    /**
     * Each value goes through its own edit and apply; the reset button state is rechecked
     * afterwards.
     */
    private void saveBackgroundColor(int colorBarPosition, int alphaBarPosition, int color) {
        prefs.edit().putInt("sb_background_color", color).apply();
        prefs.edit().putInt("sb_background_color_bar_position", colorBarPosition).apply();
        prefs.edit().putInt("sb_background_alpha_bar_position", alphaBarPosition).apply();
        updateResetButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code passed in handleMenuItem; a denial or an empty result leaves
        // the preference unchanged.
        if (3212 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WeatherService.requestWeatherUpdate(this);
                prefs.edit().putBoolean("pref_showCurrentConditions", true).apply();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From an editor page, back returns to the main page; only page 0 lets the activity close.
        int currentPage = viewFlipper.getDisplayedChild();
        if (currentPage  != 0) {
            showPage(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the Done action, handled with the up button in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Done and the up arrow both close the screen; settings are already saved, so there is
            // nothing to commit.
            case 1:
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.change_wallpaper_layout:
                openPersonalize();
                break;
            case R.id.overflow:
                // Both flags default to false when they have never been stored.
                boolean displayWeatherData = prefs.getBoolean("pref_showCurrentConditions", false);
                boolean useCelsius = prefs.getBoolean("pref_useCelsius", false);
                Menu menu = overflowMenu.getMenu();
                menu.findItem(R.id.item_weather_enabled).setChecked(displayWeatherData);
                // The Celsius option is only selectable while weather display is on.
                menu.findItem(R.id.item_use_celsius).setEnabled(displayWeatherData);
                menu.findItem(R.id.item_use_celsius).setChecked(useCelsius);
                overflowMenu.show();
                break;
            case R.id.color_setting_button:
                colorSeekBar.setColorBarPosition(getColorBarPosition());
                colorSeekBar.setAlphaBarPosition(getAlphaBarPosition());
                showPage(1);
                break;
            case R.id.alpha_setting_button:
                // Inverse of the +127 mapping in the alpha listener, e.g. a stored alpha of 255
                // puts the bar at 128.
                alphaSeekBar.setProgress(getAlphaProgress() - 127);
                showPage(2);
                break;
            case R.id.corner_setting_button:
                // The stored position is passed as is; the corner listener maps any value past the
                // table to the 24dp drawable.
                cornerSeekBar.setProgress(getCornerProgress());
                showPage(3);
                break;
            case R.id.reset_to_defaults:
                // Reset writes prefs only; each editor page reloads its bar from prefs when it is
                // next opened.
                onResetSettings(view);
                updateResetButton();
                break;
        }
    }

    /**
     * Writes all six keys in one edit: the default colour and alpha from resources, the 24dp
     * corner, and bar positions that match those defaults.
     */
    public void onResetSettings(View view) {
        prefs.edit()
                .putInt("sb_background_color", getDefaultColor())
                .putInt("sb_background_color_bar_position", 0)
                .putInt("sb_background_alpha", getDefaultAlpha())
                .putInt("sb_background_alpha_bar_position", 255)
                .putInt("sb_background_drawable", getDefaultCorner())
                .putInt("sb_background_drawable_bar_position", backgroundDrawables.length - 1)
                .apply();
    }

    /**
     * Same result as pressing back on an editor page.
     */
    public void onCloseClicked(View view) {
        showPage(0);
    }

    /**
     * Any failure to start the personalize screen is shown as a toast and reported to Crashlytics
     * rather than thrown.
     */
    private void openPersonalize() {
        try {
            Intent intent = new Intent(this, PersonalizeActivity.class);
            intent.putExtra("home_as_up", true);
            // Asks the personalize screen to show its page 2 with an up arrow.
            intent.putExtra("page", 2);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(SearchBarSettingsActivity.this, R.string.activity_not_available, Toast.LENGTH_SHORT).show();
            Crashlytics.logException(e);
        }
    }

    /**
     * Every page change goes through here so the animations are reset for the next switch.
     */
    private void showPage(int childPos) {
        viewFlipper.setDisplayedChild(childPos);
        updateAnimations();
    }

    /**
     * Animations set here apply to the next switch: from page 0 the editor slides in from the
     * right, and from an editor page 0 slides in from the left.
     */
    private void updateAnimations() {
        if (viewFlipper.getDisplayedChild() == 0) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
        } else {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
        }
    }

    /**
     * The enabled state comes entirely from the preview view's own isDefaultStyle check.
     */
    private void updateResetButton() {
        boolean enable = !searchView.isDefaultStyle();
        resetButton.setEnabled(enable);
    }

    private int getColorBarPosition() {
        return prefs.getInt("sb_background_color_bar_position", 0);
    }

    private int getAlphaProgress() {
        return prefs.getInt("sb_background_alpha", getDefaultAlpha());
    }

    private int getAlphaBarPosition() {
        // Falls back to 100 when no alpha bar position has been saved yet.
        return prefs.getInt("sb_background_alpha_bar_position", 100);
    }

    private int getCornerProgress() {
        // Falls back to 100 when nothing has been saved; the corner listener treats that as the
        // 24dp drawable.
        return prefs.getInt("sb_background_drawable_bar_position", 100);
    }

    private int getDefaultColor() {
        return ContextCompat.getColor(this, R.color.default_search_bar_background_color);
    }

    /**
     * Default alpha comes from an integer resource, so reset and getAlphaProgress share one
     * source.
     */
    private int getDefaultAlpha() {
        return getResources().getInteger(R.integer.default_search_bar_background_alpha);
    }

    /**
     * Matches the last entry of backgroundDrawables.
     */
    private int getDefaultCorner() {
        return R.drawable.search_bar_bg_24dp;
    }

    /**
     * Cancel only closes the dialog; OK closes it and opens the system location settings.
     */
    private void showLocationDialog() {
        new AlertDialog
                .Builder(this)
                .setTitle(R.string.location_not_enabled_title)
                .setMessage(R.string.location_not_enabled_message)
                .setNegativeButton(android.R.string.cancel, SearchBarSettingsActivity::dismissDialog)
                .setPositiveButton(android.R.string.ok, this::openLocationSettings)
                .create()
                .show();
    }

    private static void dismissDialog(@NonNull DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Devices with no location settings screen get a toast instead of an exception.
     */
    private void openLocationSettings(@NonNull DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.location_settings_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
