/*
 * Builds a view of numbered steps for choosing this app as the default home app. createOverlayView
 * picks a layout through getLayoutForManufacturer, inflates it, starts the arrow animation and
 * sets the app icon. It then fills the step texts with wording that matches the chosen layout and
 * makes the quoted part bold. Subclasses decide where the view appears: BasicOverlayService puts
 * it in a window of its own, and ToastOverlayService puts it in a toast. The base context is
 * wrapped by ViewPump, so inflation that uses this service as its context passes through ViewPump.
 */
package com.belmerix.launcher3.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.DeviceHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseOverlayService extends Service {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * parent is optional. With a parent, the layout inflates with the parent's context and takes
     * layout params from it without being attached. With null, as ToastOverlayService passes, it
     * inflates against this service and gets no parent params.
     */
    protected View createOverlayView(@Nullable ViewGroup parent) {
        final int layoutRes = getLayoutForManufacturer();
        View rootView = parent != null ?
                LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false) :
                View.inflate(this, layoutRes, null);

        final int padding = Utilities.pxFromDp(8);
        // 8 dp of padding goes on the left, top and right, with none at the bottom, whichever
        // layout was chosen.
        rootView.setPadding(padding, padding, padding, 0);

        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        // down_arrow and android.R.id.icon are used without null checks, so every layout returned
        // by getLayoutForManufacturer needs both ids. The two step TextViews are optional and are
        // checked below.
        View downArrow = rootView.findViewById(R.id.down_arrow);
        downArrow.startAnimation(slideDown);
        TextView textStep1 = (TextView) rootView.findViewById(com.belmerix.videoplayer.lib.R.id.text1);
        TextView textStep2 = (TextView) rootView.findViewById(android.R.id.text2);

        ImageView icon = (ImageView) rootView.findViewById(android.R.id.icon);
        // The icon shows this application's own icon, loaded from its ApplicationInfo.
        icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));


        // The cases compare the id of the layout actually inflated, so the wording always matches
        // the layout on screen. Layouts without a case of their own use the default branch.
        switch (layoutRes) {
            case R.layout.set_default_launcher_overlay_lge: {
                if (textStep1 != null) {
                    final String s = "1. Check \"Use as default app\"";
                    SpannableString spannableString = new SpannableString(s);
                    // Bold runs from the first double quote to the end of the string. In 1. Check
                    // "Use as default app" the first quote sits at index 9, so everything from
                    // index 9 on, the label with both quotes, is bold, while "1. Check " stays
                    // plain.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf("\""), s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    textStep1.setText(spannableString);
                }
                if (textStep2 != null) {
                    // app_name goes inside the quotes, so the bold span covers the app's name
                    // whatever its length.
                    final String s = String.format("2. Tap \"%s\"", getString(R.string.app_name));
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf("\""), s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    textStep2.setText(spannableString);
                }
                break;
            }
            case R.layout.set_default_launcher_overlay_xiaomi: {
                if (textStep1 != null) {
                    final String s = "1. Check \"Remember my choice\"";
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf("\""), s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    textStep1.setText(spannableString);
                }
                if (textStep2 != null) {
                    final String s = String.format("2. Tap \"%s\"", getString(R.string.app_name));
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf("\""), s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    textStep2.setText(spannableString);
                }
                break;
            }
            case R.layout.set_default_launcher_overlay_samsung:{
                // This layout gets only a first step, and textStep2 keeps whatever text the layout
                // defines.
                if (textStep1 != null) {
                    final String s = String.format("1. Select \"%s\"", getString(R.string.app_name));
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf("\""), s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    textStep1.setText(spannableString);
                }

                break;
            }
            default: {
                if (textStep1 != null) {
                    final String s = String.format("1. Tap \"%s\"", getString(R.string.app_name));
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf("\""), s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    textStep1.setText(spannableString);
                }
                if (textStep2 != null) {
                    final String s = "2. Tap \"ALWAYS\"";
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf("\""), s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    textStep2.setText(spannableString);
                }
                break;
            }
        }

        return rootView;
    }

    /**
     * isMiui() is checked before the manufacturer, so it wins whatever Build.MANUFACTURER reports.
     * The manufacturer string is lower-cased so that letter case in it does not matter.
     */
    private int getLayoutForManufacturer() {
        if (DeviceHelper.isMiui()) {
            return R.layout.set_default_launcher_overlay_xiaomi;
        }

        switch (Build.MANUFACTURER.toLowerCase()) {
            case "htc":
                return R.layout.set_default_launcher_overlay_htc;
            case "lge":
                return R.layout.set_default_launcher_overlay_lge;
            case "motorola":
                return R.layout.set_default_launcher_overlay_motorola;
            case "samsung":
                return R.layout.set_default_launcher_overlay_samsung;
            // google has its own label but shares the default layout, which also covers any
            // manufacturer not listed.
            case "google":
            default:
                return R.layout.set_default_launcher_overlay_google;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }
}
