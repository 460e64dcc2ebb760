/*
 * Lets the user reorder feed cards by dragging and switch each one on or off, and writes the
 * changes to FeedSettings. The adapter holds the list order. Pressing a row's handle reaches
 * onViewHolder and starts a drag, and the touch helper moves entries through adapter.moveFeed.
 * Toggles go through onToggle, which asks for missing runtime permissions first and completes the
 * enable in onRequestPermissionsResult. Enabled state is saved right away, but order is saved only
 * in onBackPressed, and the result is RESULT_OK only when something changed.
 */
package com.belmerix.launcher3.custom.feed.customize;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;

import com.mopub.mobileads.MoPubView;
import com.belmerix.launcher3.custom.feed.FeedItemInfo;
import com.belmerix.launcher3.custom.feed.FeedSettings;
import com.belmerix.launcher3.settings.LauncherPrefs;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.view.ViewHolderCallback;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import java.util.List;

public class CustomizeFeedActivity extends AppCompatActivity implements
        FeedAdapter.FeedToggleListener, ViewHolderCallback {

    private FeedSettings feedManager;
    private FeedAdapter adapter;
    private ItemTouchHelper touchHelper;
    /**
     * Set by a successful move, an accepted toggle or a granted permission; it decides both
     * whether the order is saved and whether RESULT_OK is returned.
     */
    private boolean feedsChanged;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays the result unless onBackPressed sees a change, so leaving without edits reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        feedManager = FeedSettings.getInstance(LauncherPrefs.getInstance(this));
        // The adapter reorders this same list in place, and saveFeedOrder later reads the order
        // back from it.
        List<FeedItemInfo> feeds = feedManager.getOrderedItems();
        adapter = new FeedAdapter(this, feeds, this, this);

        setContentView(R.layout.activity_customize_feed);
        Toolbar toolbar = findViewById(com.mopub.mobileads.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Only up and down drags are allowed, and the swipe flags are 0, so onSwiped stays empty.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                boolean ret = adapter.moveFeed(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                if (ret)
                    feedsChanged = true;
                return ret;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);

        // The layout may lack an ad view, so an ad is loaded only when one is found.
        MoPubView adView = findViewById(R.id.ad_view);
        if (adView != null) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
            AdHelperMoPub adHelper = new AdHelperMoPub(adView, tracker, "custom_settings", getLifecycle());
            adHelper.loadAd();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If the results are empty or any permission was refused, nothing happens and the feed
        // stays off, because onToggle already returned false.
        if (grantResults.length > 0) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                // The permission request used the feed's own request code, so that code leads back
                // to the feed being enabled.
                FeedItemInfo feed = adapter.findFeedById(requestCode);
                feedManager.setEnabled(feed, true);
                // Updates the feed model and redraws the whole list so the switch now shows on.
                adapter.setFeedChecked(feed, true);
                feedsChanged = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Order changes are persisted only on this path, which the toolbar up button also uses.
        if (feedsChanged) {
            saveFeedOrder();
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onViewHolder(RecyclerView.ViewHolder vh) {
        // Called when a row's handle is pressed, so dragging starts from the handle rather than a
        // long press.
        touchHelper.startDrag(vh);
    }

    @Override
    public boolean onToggle(FeedItemInfo feed, boolean checked) {
        // Only turning a feed on checks permissions; turning one off is always accepted.
        if (checked) {
            // check permissions
            String[] permissions = feed.getMissingPermissions(this);
            if (permissions.length != 0) {
                ActivityCompat.requestPermissions(this, permissions, feed.getRequestCode());
                // False tells the adapter not to flip the switch; the grant callback enables the
                // feed later.
                return false;
            }
        }
        feedManager.setEnabled(feed, checked);
        feedsChanged = true;
        return true;
    }

    @SuppressLint("UseSparseArrays")
    private void saveFeedOrder() {
        List<FeedItemInfo> feeds = adapter.getFeeds();
        // Positions are written as 0 to n-1 in the current list order, so a card dragged from
        // third place to the top is saved with position 0.
        for (int i=0; i<feeds.size(); ++i) {
            feedManager.setPosition(feeds.get(i), i);
        }
    }
}
