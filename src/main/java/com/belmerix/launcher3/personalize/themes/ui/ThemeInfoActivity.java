/*
 * Shows the details of one installed theme and lets the user apply it. start puts the theme
 * package and an optional wallpaper name into the intent. onCreate resolves the package, loads the
 * theme through ThemeManager and fills a toolbar, a wallpaper pager and an icon list; if the theme
 * cannot be found, it shows a toast and ends. The selected page sets wallpaperResId, which both
 * the background and launchApplyTheme read. Choosing apply shows an interstitial ad when one is
 * loaded and starts ApplyThemeActivity once it is dismissed, or starts it at once otherwise.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubInterstitial;
import com.belmerix.launcher3.personalize.themes.adapter.IconThemeAdapter;
import com.belmerix.launcher3.personalize.themes.adapter.WallpaperPagerAdapter;
import com.belmerix.launcher3.personalize.themes.data.ThemeManager;
import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.BitmapUtils;
import com.belmerix.launcher3.util.DeviceHelper;
import com.belmerix.launcher3.util.LauncherHelper;
import com.belmerix.launcher3.view.InkPageIndicator;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.launcher3.view.transformer.RotatePageTransformer;
import com.belmerix.utilities.ads.AdHelperMoPubInterstitial;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.Collections;
import java.util.List;

import blur.image.builder.BlurFactory;
import logging.Logger;

public class ThemeInfoActivity extends AppCompatActivity {
    private ImageView backgroundView;
    /**
     * Context of the theme package; its resources hold the wallpaper drawables that wallpaperResId
     * refers to.
     */
    private Context themeContext;
    private InstalledTheme theme;
    private WallpaperPagerAdapter pagerAdapter;
    /**
     * Resource id, in the theme package, of the wallpaper on the current pager page. A value of 0
     * or less means none, so the system's built-in wallpaper is shown and no wallpaper name is
     * passed on.
     */
    private int wallpaperResId;
    private AdHelperMoPubInterstitial interstitialAd;

    public static void start(Context context, String themePackage) {
        start(context, themePackage, null);
    }

    public static void start(Context context, String themePackage, String wallpaperName) {
        Intent intent = new Intent(context, ThemeInfoActivity.class);
        intent.putExtra("theme_package", themePackage);
        // A null wallpaper name is still stored, so getStringExtra later returns null for it.
        intent.putExtra("theme_wall", wallpaperName);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().hasExtra("theme_package")) {
            Logger.w("onCreate: no theme package name provided in start intent");
            Toast.makeText(this, R.string.invalid_theme, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            final String themePackage = getIntent().getStringExtra("theme_package");
            final String wallpaperName = getIntent().getStringExtra("theme_wall");
            // The intent is limited to the theme package; the first activity it resolves to stands
            // for the theme, and an empty result ends the activity.
            Intent intent = new Intent().setPackage(themePackage);
            PackageManager pm = getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            if ((infos == null) || (infos.size() == 0)) {
                Logger.w("onCreate: no resolve info found for theme package");
                Toast.makeText(this, R.string.invalid_theme, Toast.LENGTH_SHORT).show();
                AnalyticsTracker.getInstance(this).trackEvent("invalid_theme-no_resolve",
                        Collections.singletonMap("package_name", themePackage));
                finish();
            } else {
                ResolveInfo info = infos.get(0);
                ThemeManager tm = ThemeManager.getInstance(this);
                themeContext = tm.getThemeContext(themePackage);
                theme = tm.getInstalledTheme(info);
                // A theme without a name also counts as invalid, since the name becomes the
                // toolbar title.
                if ((theme == null) || TextUtils.isEmpty(theme.getName())) {
                    Logger.w("onCreate: no installed theme found for theme package");
                    Toast.makeText(this, R.string.invalid_theme, Toast.LENGTH_SHORT).show();
                    AnalyticsTracker.getInstance(this).trackEvent("invalid_theme-no_label",
                            Collections.singletonMap("package_name", themePackage));
                    finish();
                } else {
                    // Dismissing the ad is what moves on to the apply step; loading it now gives
                    // it time to be ready before apply is chosen.
                    interstitialAd = new AdHelperMoPubInterstitial(this,
                            getString(R.string.interstitial_market_set_theme), "market_set_theme")
                            .setAdListener(new DefaultInterstitialAdListener() {
                                @Override
                                public void onInterstitialDismissed(MoPubInterstitial mi) {
                                    launchApplyTheme();
                                }
                            });
                    interstitialAd.load();
                    setContentView(R.layout.activity_theme_info);

                    Typeface typeface = tm.loadTypeface(info);
                    Toolbar toolbar = findViewById(com.mopub.mobileads.facebook.R.id.toolbar);
                    // Sets the theme typeface on each TextView the toolbar holds at this point.
                    for (int i = 0; i < toolbar.getChildCount(); i++) {
                        View child = toolbar.getChildAt(i);
                        if (child instanceof TextView) {
                            ((TextView)toolbar.getChildAt(i)).setTypeface(typeface);
                        }
                    }
                    setSupportActionBar(toolbar);
                    ActionBar ab = getSupportActionBar();
                    if (ab != null) {
                        ab.setDisplayHomeAsUpEnabled(true);
                        ab.setTitle(theme.getName());
                    }
                    backgroundView = findViewById(R.id.background_image);

                    pagerAdapter = new WallpaperPagerAdapter(this, theme, tm);
                    // The pager picks the start page from the requested wallpaper name, and the
                    // background follows that page before any swipe.
                    final int position = pagerAdapter.getPositionForWallpaper(wallpaperName);
                    wallpaperResId = pagerAdapter.getWallpaperResId(position);
                    updateBackground();
                    ViewPager wallsViewPager = findViewById(R.id.walls_view_pager);
                    wallsViewPager.setAdapter(pagerAdapter);
                    wallsViewPager.setCurrentItem(position);
                    wallsViewPager.setPageTransformer(true, new RotatePageTransformer());
                    wallsViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            wallpaperResId = pagerAdapter.getWallpaperResId(position);
                            updateBackground();
                        }
                    });
                    InkPageIndicator wallsIndicator = findViewById(R.id.walls_view_pager_indicator);
                    wallsIndicator.setViewPager(wallsViewPager);
                    RecyclerView iconsRecyclerView = findViewById(R.id.icons_recycler_view);
                    int decorationSize = Utilities.pxFromDp(8f, getResources().getDisplayMetrics());
                    iconsRecyclerView.addItemDecoration(
                            new SpaceItemDecoration2(decorationSize, true, true));
                    // Touches on the icon list are also fed to the pager, so dragging over the
                    // icons swipes wallpapers; returning false lets the list handle the same
                    // touch.
                    iconsRecyclerView.setOnTouchListener((v, e) -> {
                        wallsViewPager.onTouchEvent(e);
                        return false;
                    });
                    iconsRecyclerView.setAdapter(new IconThemeAdapter(this, theme, tm));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When another launcher is the default, the default choice is cleared unless that
        // launcher's package starts with this app's package less its last segment, here
        // "com.belmerix.launcher3.theme". For example, "com.belmerix.launcher3.theme.other" keeps
        // its default, while a null or unrelated name leads to the clear.
        if (!LauncherHelper.isDefaultLauncher(this)) {
            String launcherName = PackageUtils.getDefaultLauncherPackageName(getPackageManager());
            String ourPackage = "com.belmerix.launcher3.theme.valentine";
            // The package less its last segment, which the theme launchers share
            ourPackage = ourPackage.substring(0, ourPackage.lastIndexOf('.'));
            if ((launcherName == null) || !launcherName.startsWith(ourPackage))
                LauncherHelper.clearDefaultLauncher(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_theme_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.item_apply:
                // If the ad is shown, its dismiss listener starts the apply step; otherwise the
                // apply step starts now.
                if (interstitialAd.isReady()) {
                    interstitialAd.show();
                } else {
                    launchApplyTheme();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateBackground() {
        Bitmap bitmap = null;
        if (wallpaperResId > 0) {
            // Decoded from the theme's resources, since the id belongs to the theme package, and
            // sampled to the background view's current size.
            bitmap = BitmapUtils.decodeSampledResource(themeContext.getResources(),
                    wallpaperResId,backgroundView.getWidth(), backgroundView.getHeight());
        } else {
            try {
                WallpaperManager wm = (WallpaperManager)getSystemService(WALLPAPER_SERVICE);
                if (wm != null) {
                    // Failures here leave bitmap null, and then the background is left unchanged.
                    bitmap = BitmapUtils.drawableToBitmap(wm.getBuiltInDrawable());
                }
            } catch (Exception ignore) {}
        }
        if (bitmap != null) {
            // When DeviceHelper.supportsBlur is false, the bitmap is blurred in software with
            // radius 10 after sampling by 8; otherwise it is set as it is.
            if (!DeviceHelper.supportsBlur(this)) {
                BlurFactory.with(this).radius(10).sampling(8).build().from(bitmap).into(backgroundView);
            } else {
                backgroundView.setImageBitmap(bitmap);
            }
        }
    }

    private void launchApplyTheme() {
        String themePackage = theme.getResolveInfo().activityInfo.packageName;
        Intent apply = new Intent(this, ApplyThemeActivity.class)
                .putExtra("package_name", themePackage);
        if (wallpaperResId > 0) {
            // Passes the full resource name, in the form "package:drawable/entry", which
            // ApplyThemeActivity resolves back to an id in the theme package.
            apply.putExtra("wallpaper_name", themeContext.getResources().getResourceName(wallpaperResId));
        }
        startActivity(apply);
        // Finishing removes this screen from the back stack once the apply step starts.
        finish();
    }
}
