/*
 * Puts the view built by BaseOverlayService into a window of its own that sits above other apps.
 * WindowManager holds an empty RelativeLayout host. Only the host's children change between start
 * commands, so the window is added once per attach. The close button only takes the host out of
 * the window; the service keeps running, and the next start inflates a new host. attached mirrors
 * whether the host is in WindowManager, which stops addView or removeView from being called twice.
 */
package com.belmerix.launcher3.services;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.belmerix.launcher3.theme.valentine.R;

/**
 * Attaches one overlay window in onCreate. Each start command re-attaches it if it was closed, then
 * replaces its content and makes it visible.
 */
public class BasicOverlayService extends BaseOverlayService {

    private WindowManager windowManager;
    private RelativeLayout overlayView;
    /**
     * Set by each start command and cleared in onDestroy; the close button leaves it true.
     */
    private boolean visible;
    private boolean attached;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timber.log.Timber.d("onCreate");
        windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);

        addToWindow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        timber.log.Timber.d("onStartCommand");

        addToWindow();
        initContentView();

        visible = true;
        overlayView.setVisibility(View.VISIBLE);

        // These lookups search only the content just added by initContentView, because
        // removeAllViews dropped the wrapper's own children. The content layout must therefore
        // contain down_arrow and close_button.
        Animation slideDown = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.slide_down);
        View downArrow = overlayView.findViewById(R.id.down_arrow);
        downArrow.startAnimation(slideDown);
        overlayView.findViewById(R.id.close_button).setOnClickListener(this::onCloseClicked);
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // never read here, so the null intent a sticky restart can bring does not matter.
        return START_STICKY;
    }

    private void onCloseClicked(View view) {
        removeFromWindow();
    }

    @Override
    public void onDestroy() {
        timber.log.Timber.d("onDestroy");
        // When the overlay was shown, destroy hides and detaches it and returns without calling
        // super.onDestroy. Only the path where the overlay was never shown reaches super.
        if (visible) {
            visible = false;
            overlayView.setVisibility(View.INVISIBLE);
            removeFromWindow();
        } else {
            super.onDestroy();
        }
    }

    private void addToWindow() {
        timber.log.Timber.d("addToWindow");
        if (!attached) {
            // Because a root is passed, inflate attaches the wrapper to the new RelativeLayout and
            // returns that RelativeLayout. overlayView is therefore the host, and the wrapper is
            // its child.
            overlayView = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.base_overlay_wrapper, new RelativeLayout(this));
            windowManager.addView(overlayView, createLayoutParams());
            attached = true;
        }
    }

    private void removeFromWindow() {
        timber.log.Timber.d("removeFromWindow");
        // The null check covers a removal before any attach. attached stops a second removeView
        // after the close button has already detached the host.
        if (overlayView != null && attached) {
            windowManager.removeView(overlayView);
            attached = false;
        }
    }

    private void initContentView() {
        timber.log.Timber.d("initContentView");
        overlayView.removeAllViews();
        overlayView.addView(createOverlayView(overlayView));
        if (overlayView.isAttachedToWindow()) {
            windowManager.updateViewLayout(overlayView, createLayoutParams());
        }
    }

    private ViewGroup.LayoutParams createLayoutParams() {
        // The window is full width, as tall as its content, and pinned top-center.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the windows below it, and
        // FLAG_NOT_FOCUSABLE keeps key input away from it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getWindowType(),
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return layoutParams;
    }

    private int getWindowType() {
        // From Android O, apps may use only TYPE_APPLICATION_OVERLAY for such windows. Earlier
        // versions use TYPE_SYSTEM_ERROR when a subclass overrides useSystemErrorWindow to return
        // true, and TYPE_PRIORITY_PHONE otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (useSystemErrorWindow()) {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            return WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        }
    }

    protected boolean useSystemErrorWindow() {
        return false;
    }
}
