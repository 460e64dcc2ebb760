/*
 * Declares the calls that feed cards make into the feed page in two layers: abstract methods that
 * an implementation must supply, and default methods that each forward to one abstract method,
 * passing any argument and return value through unchanged. The defaults hold no state and do no
 * work of their own, so all behaviour, logging and threading rules live in the implementing class.
 * A card may use either name of a pair and reach the same code.
 */
package com.belmerix.launcher3.custom;

import android.view.View;

import com.belmerix.launcher3.api.theme.model.RecommendedTheme;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.util.VisibilityAware;

import java.util.Calendar;
import java.util.Date;

/**
 * The acts that the feed cards ask of the feed page; FeedActionHandler does them. The cards call some of them
 * under other names, which lead to the same act.
 */
public interface FeedActionListener {
    /**
     * Single target of logAction, logItemClick, trackEvent and openFeature, which pass their
     * string through unchanged, so an implementation cannot tell which of those names a card used.
     */
    void onFeedItemClicked(String type);

    /**
     * The three touch defaults pass their active flag here unchanged, so calling any of them is
     * the same as calling this directly.
     */
    void setDisallowTouchIntercept(boolean disallow);

    boolean hasLocationPermission();

    void requestLocationPermission();

    void showHoroscopeDialog();

    void onWeatherClick();

    void onStocksClick();

    void onSportsClick();

    void onVideoClick();

    void onSearchClick();

    void onMoviesClick();

    void enableTouchIntercept();

    void onLaunchSpotify();

    void onInstallSpotify();

    void onThemeClicked(RecommendedTheme theme);

    void onWallpaperCollectionClick(Collection collection);

    void onCalendarDayClick(Date date);

    void onCalendarSelected(Calendar calendar);

    /**
     * addVisibilityListener and addVisibilityAware both end here, and both remove defaults end in
     * removeListener, so a listener added under one name can be removed under either remove name.
     */
    void addListener(VisibilityAware listener);

    void removeListener(VisibilityAware listener);

    void onCustomizeFeedClick(View v);

    /**
     * getMemoryPercent, getStoragePercent and getBatteryPercent return these three values
     * unchanged, so their scale is whatever the implementation returns here.
     */
    int getAvailableMemory();

    int getAvailableStorage();

    int getBatteryLevel();

    // analytics: every card's label is logged as a feed item click
    default void logAction(String action) { onFeedItemClicked(action); }
    default void logItemClick(String item) { onFeedItemClicked(item); }
    default void trackEvent(String event) { onFeedItemClicked(event); }
    default void openFeature(String feature) { onFeedItemClicked(feature); }

    // a finger on a card's carousel keeps the workspace from taking the swipe
    default void onTouchStateChanged(boolean active) { setDisallowTouchIntercept(active); }
    default void setNestedTouchActive(boolean active) { setDisallowTouchIntercept(active); }
    default void onCarouselTouch(boolean active) { setDisallowTouchIntercept(active); }

    default void addVisibilityListener(VisibilityAware listener) { addListener(listener); }
    default void addVisibilityAware(VisibilityAware listener) { addListener(listener); }
    default void removeVisibilityListener(VisibilityAware listener) { removeListener(listener); }
    default void removeVisibilityAware(VisibilityAware listener) { removeListener(listener); }

    // reloads: weather, horoscope, news, videos, games, gifs and Spotify
    default void refresh() { onWeatherClick(); }
    default void refreshHoroscope() { onStocksClick(); }
    default void refreshNews() { onSportsClick(); }
    default void reloadVideos() { onVideoClick(); }
    default void onRefresh() { onSearchClick(); }
    default void requestRefresh() { onMoviesClick(); }
    default void connectSpotify() { enableTouchIntercept(); }

    default boolean isWeatherEnabled() { return hasLocationPermission(); }
    default void showForecast() { requestLocationPermission(); }
    default void chooseHoroscopeSign() { showHoroscopeDialog(); }
    default void openSpotify() { onLaunchSpotify(); }
    default void installSpotify() { onInstallSpotify(); }
    default void onCollectionClicked(Collection collection) { onWallpaperCollectionClick(collection); }
    default void onDateSelected(Date date) { onCalendarDayClick(date); }
    default void onCalendarChanged(Calendar calendar) { onCalendarSelected(calendar); }
    default void onViewClick(View v) { onCustomizeFeedClick(v); }
    default int getMemoryPercent() { return getAvailableMemory(); }
    default int getStoragePercent() { return getAvailableStorage(); }
    default int getBatteryPercent() { return getBatteryLevel(); }
}
