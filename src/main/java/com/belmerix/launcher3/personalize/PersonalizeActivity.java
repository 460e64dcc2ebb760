/*
 * Hosts the personalize screen: a toolbar, a tab bar, a three-page ViewPager for icons, themes and
 * wallpapers, and an optional banner ad. Tabs and pager are kept in step by listeners in both
 * directions. The starting page comes from the "page" intent extra and defaults to 1. A static
 * flag records whether the activity is between onResume and onPause, and logEvent forwards events
 * to the analytics tracker.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.view.transformer.RotatePageTransformer;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class PersonalizeActivity extends SafeAppCompatActivity {

    /**
     * Being static, it reflects the last instance to resume or pause and can be read without a
     * reference to the activity.
     */
    public static boolean resumed;

    private AnalyticsTracker helper;
    private ViewPager pager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept inflation of this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = AnalyticsTracker.getInstance(this);
        setContentView(R.layout.activity_personalize);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Intent intent = getIntent();
            // The Up arrow appears only when the launching intent sets home_as_up;
            // onOptionsItemSelected handles its click as Back.
            actionBar.setDisplayHomeAsUpEnabled(intent.getBooleanExtra("home_as_up", false));
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TabLayout tabs = findViewById(R.id.tab_layout);
        pager = findViewById(R.id.view_pager);

        // Tab taps move the pager, and the page listener below selects the matching tab after
        // swipes.
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));

        pager.setPageTransformer(true, new RotatePageTransformer());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabs.getTabAt(position);
                if (tab != null) tab.select();
            }
        });
        pager.setAdapter(new PageAdapter(this));
        // With no page extra, the screen opens on page 1, the themes page.
        pager.setCurrentItem(getIntent().getIntExtra("page", 1));

        MoPubView banner = findViewById(R.id.ad_view);
        if (banner != null) {
            new AdHelperMoPub(banner, helper, "personalize", getLifecycle()).loadAd();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent changes page only if it carries the page extra, and then scrolls there
        // smoothly.
        if (intent != null && intent.hasExtra("page") && pager != null) {
            int pageIndex = intent.getIntExtra("page", 1);
            pager.setCurrentItem(pageIndex, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragments are created fresh for each position on demand; this state-saving adapter may
     * destroy off-screen pages and keep only their saved state.
     */
    class PageAdapter extends FragmentStatePagerAdapter {

        private final FragmentActivity activity;

        PageAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public PersonalizeFragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new IconsFragment();
                case 1:
                    return new ThemesFragment();
                case 2:
                    return new WallpapersFragment();
                default:
                    throw new IllegalArgumentException("Unrecognized adapter position, " + position);
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // A new, unattached fragment is built only to read its title, so getTitle must rely on
            // nothing but the context passed in.
            PersonalizeFragment fragment = createFragment(position);
            return fragment.getTitle(activity);
        }
    }

    public void logEvent(String event) {
        // helper is set in onCreate, so events logged before then are dropped.
        if (helper != null) helper.trackEvent(event);
    }
}
