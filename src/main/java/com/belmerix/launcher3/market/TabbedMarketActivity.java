/*
 * Hosts a two-tab pager: Games at position 0 and Apps at position 1. Each page is an
 * AppsGamesFragment for the category "game" or "app". Tab and pager are kept in step by a listener
 * in each direction. Intent extras choose the starting page and whether Up is shown. A TOOL_OPEN
 * broadcast is sent on creation, and "market_open" is logged on every resume.
 */
package com.belmerix.launcher3.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Map;

public class TabbedMarketActivity extends SafeAppCompatActivity {
    private AnalyticsTracker tracker;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracker = AnalyticsTracker.getInstance(this);

        setContentView(R.layout.activity_apps_games);

        int statusBarHeight = Utilities.getStatusBarHeight(this);
        // The top padding equals the status bar height, so the app bar content starts below the
        // status bar.
        findViewById(R.id.app_bar).setPadding(0, statusBarHeight, 0, 0);

        //set toolbar
        setSupportActionBar((Toolbar) findViewById(com.mopub.mobileads.facebook.R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Up is shown only when the caller passes home_as_up=true.
            actionBar.setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("home_as_up", false));
        }

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);

        // Tab selection moves the pager, and the page-change listener below selects the matching
        // tab, so swiping and tapping stay in step.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });

        viewPager.setAdapter(new MarketPagerAdapter(getSupportFragmentManager()));
        // Set after the adapter so the pages exist. The page extra defaults to 0 (Games), and
        // ViewPager clamps out-of-range values to 0..1.
        viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));

        Intent intent = new Intent("com.belmerix.launcher3.action.TOOL_OPEN");
        intent.putExtra("app", "market");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged in onResume, so every return to the screen counts, not just creation.
        trackEvent("market_open", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like Back.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void trackEvent(String event, @Nullable Map<String, String> params) {
        if (tracker != null) {
            if (params == null)
                tracker.logEvent(event);
            else
                tracker.logEventWithParams(event, params);
        }
    }


    /**
     * FragmentStatePagerAdapter calls getItem only when it needs a new fragment and keeps the
     * saved state of pages that are dropped.
     */
    class MarketPagerAdapter extends FragmentStatePagerAdapter {

        MarketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 maps to "app"; getCount limits positions to 0 and 1.
            boolean isGames = position == 0;
            String category = isGames ? "game" : "app";

            return AppsGamesFragment.newInstance(category);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Games" : "Apps";
        }
    }
}
