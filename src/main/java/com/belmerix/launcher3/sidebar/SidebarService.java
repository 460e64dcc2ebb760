/*
 * Runs a foreground service that draws an edge sidebar as three overlay windows: a scrim tagged
 * "dismiss", a handle strip tagged "handle" and a tabbed panel tagged "panel". All three are
 * tracked in viewsByTag so they can be replaced or removed. onStartCommand rebuilds them from the
 * stored anchor side and preferences. Show and dismiss requests come from broadcasts, handle
 * swipes, scrim touches and panel swipe-outs, and they run 300 ms animators that slide the panel
 * and fade the scrim. The visible, showing and dismissing flags keep overlapping requests from
 * starting a second animation. Preference changes restyle or relayout the windows, rebuild them,
 * or stop the service.
 */
package com.belmerix.launcher3.sidebar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belmerix.launcher3.sidebar.util.OverlayPermission;
import com.belmerix.launcher3.sidebar.util.SidebarDimens;
import com.belmerix.launcher3.sidebar.preference.SidebarPreferences;
import com.belmerix.launcher3.sidebar.preference.SidebarSettingsActivity;
import com.belmerix.launcher3.sidebar.view.EdgeSwipeListener;
import com.belmerix.launcher3.view.InkPageIndicator;
import com.belmerix.launcher3.sidebar.view.SidebarAnimatorAdapter;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.SwipeOutViewPager;
import com.belmerix.utilities.analytics.AnalyticsTracker;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SidebarService extends Service {

    /**
     * Anchor used until the first onStartCommand reads the stored preference.
     */
    private static final SidebarAnchor DEFAULT_SIDE = SidebarAnchor.RIGHT;

    private SidebarPreferences prefs;
    /**
     * Every layout choice, gravity, swipe direction and translation sign branches on this, and any
     * value other than LEFT is handled as the right side.
     */
    private SidebarAnchor side = DEFAULT_SIDE;
    private WindowManager windowManager;
    private ViewGroup handleContainer;
    private ImageView handleImage;
    private ImageView handleBorderImage;
    /**
     * Stays null until addPanelView runs, which is why updatePanelStyles checks it before touching
     * any panel views.
     */
    private ViewGroup panelContainer;
    private View dismissLayer;
    private TabLayout tabLayout;
    private ViewGroup bottomPanel;
    private InkPageIndicator pageIndicator;
    /**
     * Windows currently added to the WindowManager, keyed by tag and created lazily on the first
     * add. removeAllViewsFromWindow removes only what is recorded here, so every overlay must be
     * added through addViewToWindow.
     */
    private Map<String, View> viewsByTag;
    /**
     * visible turns true only when a show animation ends and false only when a dismiss animation
     * ends, while showing and dismissing cover the time in between. As a result, a dismiss request
     * that arrives during the show animation is dropped.
     */
    private boolean visible;
    private boolean showing;
    private boolean dismissing;
    private LocalBroadcastManager broadcastManager;

    /**
     * Static flag set in onCreate and cleared in onDestroy, readable from anywhere in the process.
     */
    public static boolean running;

    /**
     * SHOW and DISMISS arrive as global broadcasts sent by requestShow and requestDismiss. A
     * system-dialog close broadcast also dismisses, and other actions are ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("onReceive: action = [" + action + "]");
            if ("com.belmerix.launcher3.sidebar.action.SHOW".equals(action)) {
                showSidebar();
            } else if ("com.belmerix.launcher3.sidebar.action.DISMISS".equals(action)
                    || Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                dismissSidebar();
            }
        }
    };

    /**
     * Kept in a field so that registerListener and unregisterListener receive the same instance; a
     * fresh method reference would be a different object.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = this::onPrefChanged;

    /**
     * Returns whether a start was requested. Because startForegroundService is used, the service
     * has to call startForeground soon after starting, and onStartCommand does that first.
     */
    public static boolean startIfEnabled(Context context) {
        if (OverlayPermission.hasOverlayPermission(context)
                && SidebarPreferences.getInstance(context).isSidebarEnabled()) {
            ContextCompat.startForegroundService(context, new Intent(context, SidebarService.class));
            return true;
        }
        return false;
    }

    public static void requestShow(Context context) {
        context.sendBroadcast(new Intent("com.belmerix.launcher3.sidebar.action.SHOW"));
    }

    public static void requestDismiss(Context context) {
        context.sendBroadcast(new Intent("com.belmerix.launcher3.sidebar.action.DISMISS"));
    }

    /**
     * Only turning the sidebar off acts on the enabled key: stopSelf leads to onDestroy, which
     * removes the windows. Style and layout keys update the live windows in place.
     */
    private void onPrefChanged(SharedPreferences preferences, String key) {
        Logger.debug("onSharedPreferenceChanged: key = [\" + key + \"]");
        if ("sb_enabled".equals(key)) {
            if (!prefs.isSidebarEnabled()) {
                stopSelf();
            }
        } else if ("sb_anchor".equals(key)) {
            // For an already running service this delivers another onStartCommand, which rereads
            // the anchor and rebuilds all three windows on the new side.
            startIfEnabled(this);
        } else if ("sb_accent_color".equals(key) || "sb_transparency".equals(key)) {
            updatePanelStyles();
        } else if ("sb_handle_color".equals(key) || "sb_handle_transparency".equals(key)) {
            updateHandleStyles();
        } else if ("sb_handle_height".equals(key) || "sb_handle_position".equals(key)) {
            updateHandleLayout();
        }
    }

    public SidebarService() {
    }

    /**
     * Wrapping the base context in the sidebar theme makes every inflate and color lookup through
     * this service resolve that theme.
     */
    @Override
    protected void attachBaseContext(Context base) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(base, R.style.Theme_Sidebar);
        super.attachBaseContext(contextThemeWrapper);
    }

    /**
     * Registers the receiver and preference listener and caches the managers. No windows are added
     * until onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belmerix.launcher3.sidebar.action.SHOW");
        intentFilter.addAction("com.belmerix.launcher3.sidebar.action.DISMISS");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(actionReceiver, intentFilter);
        prefs = SidebarPreferences.getInstance(this);
        prefs.registerListener(prefListener);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    /**
     * Undoes onCreate and removes every overlay window, so nothing stays on screen after the
     * service stops.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(actionReceiver);
        prefs.unregisterListener(prefListener);
        removeAllViewsFromWindow();
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand: intent = [\" + intent + \"], flags = [\" + flags +"
                + " \"], startId = [\" + startId + \"] ");
        // Called before either early return, so even a start that ends immediately has met the
        // foreground requirement of startForegroundService.
        startForeground(4664, createNotification());

        // Without overlay permission the sidebar is switched off in preferences, and
        // START_NOT_STICKY keeps the system from restarting the service.
        if (!OverlayPermission.hasOverlayPermission(this)) {
            Logger.warn("onStartCommand: missing overlay permission");
            SidebarPreferences.getInstance(this).setSidebarEnabled(false);
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // DISABLE is the action sent by the notification's disable button; it is handled the same
        // way as a missing permission.
        if (intent != null && "com.belmerix.launcher3.sidebar.action.DISABLE".equals(intent.getAction())) {
            Logger.warn("onStartCommand: disable service");
            SidebarPreferences.getInstance(this).setSidebarEnabled(false);
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        side = prefs.getAnchor();

        // Removing first makes repeated start commands replace the windows instead of stacking
        // duplicates.
        removeAllViewsFromWindow();

        // The handle style call below returns early unless the handle is already attached; the
        // panel's first global layout styles the handle again.
        addDismissLayer();

        addHandleView();

        addPanelView();

        updateHandleStyles();

        updatePanelStyles();

        return Service.START_STICKY;
    }

    /**
     * A rotation or display change alters the display height, so the handle's height and vertical
     * position are recomputed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("onConfigurationChanged: ");
        updateHandleLayout();
        updateHandleStyles();
    }

    /**
     * Does nothing while shown or showing. Otherwise it optionally vibrates and animates the panel
     * from its hidden offset to zero.
     */
    public void showSidebar() {
        Logger.debug("onShowSidebar: sidebar visible = [%s]", visible);

        if (visible || showing) {
            return;
        }

        if (prefs.isVibrateEnabled()) {
            SidebarDimens.vibrate(this);
        }

        // For example, with a sidebar width of 300 px on the right side, the panel translation
        // goes from 300 to 0.
        int offset = getSidebarWidth();
        ShowAnimator animator = new ShowAnimator(offset);
        animator.setIntValues(0, offset);
        animator.start();
        showing = true;
    }

    /**
     * Acts only when fully shown and not already dismissing. Requests during the show animation
     * are dropped.
     */
    public void dismissSidebar() {
        Logger.debug("onDismissSidebar: sidebar visible = [%s]", visible);

        if (!visible || dismissing) {
            return;
        }

        int offset = getSidebarWidth();
        DismissAnimator animator = new DismissAnimator();
        animator.setIntValues(0, offset);
        animator.start();
        dismissing = true;
    }

    /**
     * At the start it hides the handle, shows the scrim and panel, and widens the panel window to
     * full width. At the end it sets the flags, sends SHOWN through the local broadcast manager
     * and records the event.
     */
    private class ShowAnimationListener extends SidebarAnimatorAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            handleContainer.setVisibility(View.GONE);
            dismissLayer.setVisibility(View.VISIBLE);
            panelContainer.setVisibility(View.VISIBLE);
            updatePanelLayout(true);
            updateHandleLayout();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            showing = false;
            visible = true;
            broadcastManager.sendBroadcast(new Intent("com.belmerix.launcher3.sidebar.action.SHOWN"));
            recordEvent("sb_shown");
        }
    }

    /**
     * Animates a value from 0 to the sidebar width. For LEFT, -startOffset + val runs from -width
     * to 0; otherwise startOffset - val runs from width to 0. The scrim alpha follows the fraction
     * from 0 to 1.
     */
    private class ShowAnimator extends ValueAnimator {

        private final int startOffset;

        private ShowAnimator(int startOffset) {
            this.startOffset = startOffset;
            setDuration(300);
            addListener(new ShowAnimationListener());
            addUpdateListener(this::updateFrame);
        }

        /**
         * Example: with width 300 and val 120, the translation is -180 on the left side and 180 on
         * the right.
         */
        private void updateFrame(ValueAnimator animation) {
            int val = (int) animation.getAnimatedValue();
            if (side == SidebarAnchor.LEFT) {
                panelContainer.setTranslationX(-startOffset + val);
            } else {
                panelContainer.setTranslationX(startOffset - val);
            }
            dismissLayer.setAlpha(animation.getAnimatedFraction());
        }
    }

    /**
     * Acts only at the end: it hides the panel and scrim, brings the handle back, and shrinks the
     * panel window to WRAP_CONTENT. It then relayouts and restyles the handle, clears both flags
     * and sends DISMISSED.
     */
    private class DismissAnimationListener extends SidebarAnimatorAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            panelContainer.setVisibility(View.GONE);
            dismissLayer.setVisibility(View.GONE);
            handleContainer.setVisibility(View.VISIBLE);
            updatePanelLayout(false);
            updateHandleLayout();
            updateHandleStyles();
            visible = false;
            dismissing = false;
            broadcastManager.sendBroadcast(new Intent("com.belmerix.launcher3.sidebar.action.DISMISSED"));
            recordEvent("sb_dismissed");
        }
    }

    /**
     * Translation runs from 0 to width, or to -width on the left, which is the hidden offset that
     * onGlobalLayout sets. The scrim fades from 1 to 0.
     */
    private class DismissAnimator extends ValueAnimator {
        private DismissAnimator() {
            setDuration(300);
            addListener(new DismissAnimationListener());
            addUpdateListener(this::updateFrame);
        }

        private void updateFrame(ValueAnimator animation) {
            int val = (int) animation.getAnimatedValue();
            if (side == SidebarAnchor.LEFT) {
                panelContainer.setTranslationX(-val);
            } else {
                panelContainer.setTranslationX(val);
            }
            dismissLayer.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    /**
     * Any view already stored under the tag is removed from the window first, so a tag never owns
     * two windows.
     */
    private void addViewToWindow(String tag, View view, WindowManager.LayoutParams params) {
        Logger.debug("addViewToWindow: tag = [" + tag + "]");
        if (viewsByTag == null) {
            viewsByTag = new HashMap<>();
        }
        removeViewFromWindow(tag);
        windowManager.addView(view, params);
        viewsByTag.put(tag, view);
    }

    /**
     * Skips null entries and clears the map afterwards, so the next add starts from an empty
     * record.
     */
    private void removeAllViewsFromWindow() {
        Logger.debug("removeAllViewsFromWindow: ");
        if (viewsByTag != null) {
            if (viewsByTag.size() > 0) {
                List<View> views = new ArrayList<>(viewsByTag.values());
                for (View v : views) {
                    if (v != null) {
                        windowManager.removeView(v);
                    }
                }
            }
            viewsByTag.clear();
        }
    }

    /**
     * Removes the map entry and then the window; an unknown tag does nothing.
     */
    private void removeViewFromWindow(String tag) {
        Logger.debug("removeViewFromWindow: tag = [" + tag + "]");
        if (viewsByTag != null && viewsByTag.containsKey(tag)) {
            View view = viewsByTag.remove(tag);
            if (view != null) {
                windowManager.removeView(view);
            }
        }
    }

    /**
     * Returns null for a tag that was never added or has already been removed.
     */
    @Nullable
    private View getViewByTag(String tag) {
        if (viewsByTag != null && viewsByTag.containsKey(tag)) {
            return viewsByTag.get(tag);
        }
        return null;
    }

    /**
     * Base for all three windows. It fills the screen by default as an application overlay on
     * Android O and later, or a system error window before that. It is not focusable, so key input
     * stays with the app underneath, and it may lay out beyond the screen insets. Callers override
     * size, gravity and position.
     */
    @NonNull
    private WindowManager.LayoutParams createWindowParams() {
        final WindowManager.LayoutParams params;

        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type, flags,
                PixelFormat.TRANSLUCENT);
        return params;
    }

    /**
     * Replaces the base flags rather than adding to them, so outside-touch watching is dropped and
     * hardware acceleration and fullscreen are added.
     */
    @NonNull
    private WindowManager.LayoutParams createOverlayParams() {
        WindowManager.LayoutParams params = createWindowParams();
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The height covers the display plus both system bars, for example 1920 + 72 + 144 = 2136
        // px, so the window reaches behind the status and navigation bars.
        params.height = SidebarDimens.getDisplayHeight()
                + SidebarDimens.getStatusBarHeight()
                + SidebarDimens.getNavBarHeight();
        return params;
    }

    /**
     * Uses absolute LEFT and RIGHT, so a right-to-left locale does not flip the anchor. TOP makes
     * params.y count down from the top edge.
     */
    @SuppressLint("RtlHardcoded")
    private int computeGravity() {
        int gravity;
        if (side == SidebarAnchor.LEFT) {
            gravity = Gravity.LEFT;
        } else {
            gravity = Gravity.RIGHT;
        }
        gravity |= Gravity.TOP;
        return gravity;
    }

    /**
     * The same width is used as the hidden translation and as the distance of both animations.
     */
    private int getSidebarWidth() {
        return getResources().getDimensionPixelSize(R.dimen.sidebar_width);
    }

    /**
     * onStartCommand clears viewsByTag before calling this, so a new scrim is built on every
     * start. It starts GONE until a show animation begins.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addDismissLayer() {
        Logger.debug("addDismissLayerToWindow: ");

        dismissLayer = getViewByTag("dismiss");

        if (dismissLayer == null) {
            dismissLayer = new FrameLayout(this);
            dismissLayer.setVisibility(View.GONE);
            dismissLayer.setLayoutParams(createDismissParams());
            dismissLayer.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.sidebar_scrim_bg));
            dismissLayer.setOnTouchListener(this::onDismissTouch);
        }

        addViewToWindow("dismiss", dismissLayer, createDismissParams());
    }

    /**
     * Any touch event, whether down, move or up, requests a dismiss; repeats are absorbed by the
     * dismissing flag. Returning false leaves the event unconsumed.
     */
    private boolean onDismissTouch(View v, MotionEvent event) {
        dismissSidebar();
        return false;
    }

    /**
     * Uses the real screen size including system bars, with the height doubled; for example,
     * 1080x2340 gives 1080x4680. Display metrics are used only if no WindowManager is returned.
     */
    @NonNull
    private WindowManager.LayoutParams createDismissParams() {
        WindowManager.LayoutParams params = createOverlayParams();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            params.width = size.x;
            params.height = size.y * 2;
        } else {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            params.width = displayMetrics.widthPixels;
            params.height = displayMetrics.heightPixels * 2;
        }
        return params;
    }

    /**
     * Inflates the layout for the current side and wires the pager, tab bar, page indicator and
     * navigation scrim. The window is added collapsed, and the panel is pushed off-screen after
     * its first layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addPanelView() {
        Logger.debug("addPanelViewToWindow: ");

        View view;
        if (side == SidebarAnchor.LEFT) {
            view = View.inflate(this, R.layout.sidebar_left, null);
        } else {
            view = View.inflate(this, R.layout.sidebar_right, null);
        }

        SwipeOutViewPager pager = view.findViewById(R.id.sidebar_pager);

        pager.setOnSwipeOutListener(new SwipeOutViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeLeft() {
                Logger.debug("onSwipeOutAtStart: ");
                if (side == SidebarAnchor.RIGHT) {
                    dismissSidebar();
                }
            }

            @Override
            public void onSwipeRight() {
                Logger.debug("onSwipeOutAtEnd: ");
                if (side == SidebarAnchor.LEFT) {
                    dismissSidebar();
                }
            }
        });
        // Arrays.asList wraps a new array, so the in-place reverse is allowed and affects only
        // this list. On the left side the order becomes SETTINGS, APPS.
        List<SidebarTab> tabs = Arrays.asList(SidebarTab.APPS, SidebarTab.SETTINGS);
        if (side == SidebarAnchor.LEFT) {
            Collections.reverse(tabs);
        }

        SidebarPagerAdapter adapter = new SidebarPagerAdapter(this, tabs);
        pager.setAdapter(adapter);

        tabLayout = view.findViewById(R.id.sidebar_tabs);
        // The window extends under the status bar, so the tabs are padded down by its height.
        tabLayout.setPadding(0, SidebarDimens.getStatusBarHeight(), 0, 0);
        tabLayout.setupWithViewPager(pager);

        bottomPanel = view.findViewById(R.id.sidebar_bottom_panel);

        pageIndicator = view.findViewById(R.id.sidebar_page_indicator);
        pageIndicator.setViewPager(pager);

        View bottomScrim = view.findViewById(R.id.nav_bar_scrim);
        bottomScrim.getLayoutParams().height = SidebarDimens.getNavBarHeight();

        // On the left side APPS is the last page, so selecting the last item opens the panel on
        // APPS on either side.
        if (side == SidebarAnchor.LEFT) {
            pager.setCurrentItem(adapter.getCount() - 1);
        }

        panelContainer = view.findViewById(R.id.sidebar_container);
        // One-shot listener, removed on its first call. After the panel's first layout it moves
        // the panel a sidebar width off-screen unless it is visible, then lays out and styles the
        // handle now that the windows are attached.
        panelContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                panelContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Logger.debug("onGlobalLayout: sidebar visible = [%s]", visible);
                if (!visible) {
                    int offset = getSidebarWidth();
                    panelContainer.setTranslationX(side == SidebarAnchor.LEFT ? -offset : offset);
                }
                updateHandleLayout();
                updateHandleStyles();
            }
        });

        // Added with WRAP_CONTENT width; the show animation widens it.
        addViewToWindow("panel", view, createPanelLayoutParams(false));
    }

    /**
     * Returns early if a preference changes before any panel exists.
     */
    private void updatePanelStyles() {
        Logger.debug("updatePanelStyles: ");

        if (panelContainer == null) {
            Logger.debug("updatePanelStyles: sidebar not added to window");
            return;
        }

        // A transparency percent becomes an alpha, for example 40% → (int)(0.4 * 255) = 102 →
        // alpha 153.
        int transparency = (int) ((prefs.getTransparency() / 100f) * 255);
        panelContainer.getBackground().setAlpha(255 - transparency);

        int accentColor = prefs.getAccentColor();
        tabLayout.setBackgroundColor(accentColor);
        bottomPanel.setBackgroundColor(accentColor);

        int textColor = SidebarDimens.getContrastColor(accentColor);
        tabLayout.setTabTextColors(ColorStateList.valueOf(textColor));
        tabLayout.setSelectedTabIndicatorColor(textColor);

        pageIndicator.setCurrentPageIndicatorColor(textColor);
        // Unselected indicator dots use the contrast color at alpha 136 out of 255.
        int textColorTransparent = ColorUtils.setAlphaComponent(textColor, 136);
        pageIndicator.setPageIndicatorColor(textColorTransparent);
    }

    /**
     * Applied only to an attached panel window.
     */
    private void updatePanelLayout(boolean expanded) {
        Logger.debug("updatePanelLayoutParams: fullscreen = [" + expanded + "]");
        View view = getViewByTag("panel");
        if (view != null && view.isAttachedToWindow()) {
            windowManager.updateViewLayout(view, createPanelLayoutParams(expanded));
        }
    }

    private WindowManager.LayoutParams createPanelLayoutParams(boolean expanded) {
        Logger.debug("getPanelLayoutParams: ");
        WindowManager.LayoutParams params = createOverlayParams();
        // MATCH_PARENT while shown and WRAP_CONTENT while hidden; the gravity pins it to the
        // anchor edge at offset 0,0.
        params.width = expanded ? WindowManager.LayoutParams.MATCH_PARENT
                : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = computeGravity();
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * Inflates the handle for the current side. A swipe on it shows the sidebar only in the
     * direction matching the anchor, and only that case reports the touch as consumed.
     */
    private void addHandleView() {
        Logger.debug("addHandleViewToWindow: ");

        View view;
        if (side == SidebarAnchor.LEFT) {
            view = View.inflate(this, R.layout.sidebar_handle_left, null);
        } else {
            view = View.inflate(this, R.layout.sidebar_handle_right, null);
        }

        view.setOnTouchListener(new EdgeSwipeListener() {
            @Override
            public boolean onSwipeLeft() {
                if (side == SidebarAnchor.LEFT) {
                    showSidebar();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSwipeRight() {
                if (side == SidebarAnchor.RIGHT) {
                    showSidebar();
                    return true;
                }
                return false;
            }
        });

        handleContainer = view.findViewById(R.id.sidebar_handle);
        handleImage = handleContainer.findViewById(R.id.sidebar_handle_image);
        handleBorderImage = handleContainer.findViewById(R.id.sidebar_handle_image_border);

        addViewToWindow("handle", view, createHandleLayoutParams());
    }

    /**
     * Tints the handle with the chosen color. A 25% transparency gives alpha 192, and the border
     * gets half of that, 96.
     */
    private void updateHandleStyles() {
        Logger.debug("updateHandleStyles: ");

        View view = getViewByTag("handle");
        if (view == null || !view.isAttachedToWindow()) {
            return;
        }

        int handleColor = prefs.getHandleColor();
        handleImage.setColorFilter(handleColor);

        int transparency = (int) ((prefs.getHandleTransparency() / 100f) * 255);
        int alpha = 255 - transparency;
        handleImage.setImageAlpha(alpha);
        handleBorderImage.setImageAlpha((int) (alpha * 0.5f));
    }

    /**
     * Mutates the inner container's height in place so it matches the new window height.
     * updateViewLayout then relays out the window with both changes.
     */
    private void updateHandleLayout() {
        Logger.debug("updateHandleLayoutParams: ");

        View view = getViewByTag("handle");
        if (view != null && view.isAttachedToWindow()) {
            WindowManager.LayoutParams params = createHandleLayoutParams();

            ViewGroup.LayoutParams svLayoutParams = handleContainer.getLayoutParams();
            svLayoutParams.height = params.height;

            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * Height comes from computeHandleHeight. The top offset places the handle between the status
     * bar and the display bottom according to the position percent.
     */
    private WindowManager.LayoutParams createHandleLayoutParams() {
        Logger.debug("getHandleLayoutParams: ");

        int screenHeight = SidebarDimens.getDisplayHeight();
        int barHeight = SidebarDimens.getStatusBarHeight();
        int handleHeight = computeHandleHeight();
        // Example: display 1920, status bar 72, handle 300 gives 1548 px of travel. A 50% position
        // gives 774, so y = 846; 0% puts the handle just under the status bar.
        int availableDisplacement = screenHeight - barHeight - handleHeight;
        int displacement = (int) (availableDisplacement * (prefs.getHandlePosition() / 100f));
        int topMargin = displacement + barHeight;

        WindowManager.LayoutParams params = createWindowParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = handleHeight;
        params.x = 0;
        params.y = topMargin;
        params.gravity = computeGravity();

        return params;
    }

    /**
     * Interpolates linearly between the minimum and maximum handle dimensions.
     */
    private int computeHandleHeight() {
        Resources resources = getResources();
        int maxHeight = resources.getDimensionPixelSize(R.dimen.sidebar_handle_max_height);
        int minHeight = resources.getDimensionPixelSize(R.dimen.sidebar_handle_min_height);
        int range = maxHeight - minHeight;
        // Example: minimum 200, maximum 400 and a 25% preference give 200 + 50 = 250 px.
        int adjustment = (int) (range * (prefs.getHandleHeight() / 100f));
        int handleHeight = minHeight + adjustment;
        Logger.debug("getHandleHeight: handleHeight = [\" + handleHeight + \"]");
        return handleHeight;
    }

    /**
     * On Android O and later it registers a silent channel with no badge that is hidden on the
     * lock screen; registering the same id again does not add a second channel. The notification
     * itself is minimum priority and local only.
     */
    private Notification createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "sidebar",
                    getString(R.string.sidebar_notif_channel_name),
                    NotificationManager.IMPORTANCE_NONE);
            channel.setDescription(getString(R.string.sidebar_notif_channel_description));
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // Opens the sidebar settings screen, used both for a tap on the notification and for its
        // settings action.
        PendingIntent settingsAction = PendingIntent.getActivity(this,
                6446,
                new Intent(this, SidebarSettingsActivity.class)
                        .setAction("android.intent.action.MAIN"),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Sends DISABLE back to this service; onStartCommand turns the sidebar off and stops it.
        PendingIntent disableAction = PendingIntent.getService(this,
                3133,
                new Intent(this, SidebarService.class)
                        .setAction("com.belmerix.launcher3.sidebar.action.DISABLE"),
                PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(this, "sidebar")
                .setContentTitle(getString(R.string.sidebar_notif_title))
                .setContentText(getString(R.string.sidebar_notif_text))
                .setContentIntent(settingsAction)
                .setLocalOnly(true)
                .setGroup("group_sidebar")
                .setSmallIcon(R.drawable.ic_menu_white_24dp)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                .addAction(R.drawable.ic_settings_light_24dp, getString(R.string
                        .sidebar_notif_action_settings), settingsAction)
                .addAction(R.drawable.ic_close_light_24dp, getString(R.string
                        .sidebar_notif_action_disable), disableAction)
                .build();
    }

    /**
     * Skips tracking when no tracker instance is returned.
     */
    private void recordEvent(String event) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        if (tracker != null) {
            tracker.trackEvent(event);
        }
    }

    /**
     * Only the started form is used; binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
