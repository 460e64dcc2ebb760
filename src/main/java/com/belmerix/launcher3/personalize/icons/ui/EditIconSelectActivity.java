/*
 * Lets the user pick one icon from an icon pack and returns it to the caller as an activity
 * result. The pack's package name arrives as an intent extra. The pack is loaded and then split
 * into categories on an IO thread with RxJava, and the results come back on the main thread to set
 * the title, fill the ViewPager with one IconPackFragment per category and build matching tabs.
 * Expanding the search action hides the tabs and pager and shows a RecyclerView of matches
 * instead, driven by the shared mQuery and mSearching fields through filterIcons. A pick from the
 * search grid calls onIconSelected, which sets RESULT_OK with the icon's package and resource
 * names and finishes.
 */
package com.belmerix.launcher3.personalize.icons.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.TooltipCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.IconLoader;
import com.belmerix.launcher3.util.IconPack;
import com.belmerix.launcher3.util.OnItemClickListener;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.view.BaseRecyclerAdapter;
import com.belmerix.launcher3.view.SearchViewTinter;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditIconSelectActivity extends SafeAppCompatActivity
        implements IconPackFragment.OnIconSelectedListener {

    /**
     * Launches the picker for a result. The caller gets it in onActivityResult under the same
     * requestCode, either as RESULT_OK with the "package_name" and "resource_name" extras or as
     * RESULT_CANCELED when the package is rejected.
     */
    public static void start(Activity activity, String packageName, int requestCode) {
        Intent intent = new Intent(activity, EditIconSelectActivity.class)
                        .putExtra(EXTRA_PACKAGE_NAME, packageName);
        activity.startActivityForResult(intent, requestCode);
    }

    private static final String EXTRA_PACKAGE_NAME = "package_name";

    /**
     * Holds both background loads so onDestroy can dispose them, which stops a late result from
     * being delivered to a finished activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Both the pack load and the category split run on RxJava's IO scheduler.
     */
    private final Scheduler mScheduler = Schedulers.io();

    private IconSearchAdapter mIconSearchAdapter;
    private IconPagerAdapter mPagerAdapter;
    private CoordinatorLayout mCoordinatorLayout;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;

    private IconPack mIconPack;
    private MenuItem mSearchMenuItem;
    /**
     * Categories of the loaded pack, null until showCategories runs; the pager count and the
     * search filter both check for that.
     */
    private List<IconPack.Category> mPackCategories;

    /**
     * Search state read by filterIcons and by the placeholder text: null means search is closed,
     * and an empty string means search is open with nothing typed.
     */
    private String mQuery;
    private boolean mSearching;
    /**
     * Toggled by the invert menu item; it also picks the placeholder text color in the search grid
     * so the text stays readable on either background.
     */
    private boolean mInvertBackground;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);

        // An empty extra, or a package that is not an icon pack provider, ends the activity at
        // once with RESULT_CANCELED before any layout is set.
        if (TextUtils.isEmpty(packageName) || !CustomIconUtils.isPackProvider(this, packageName)) {
            Toast.makeText(this, "Invalid icon pack", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Adapters are built before the views so they can be attached right away; both hold no
        // icons until the pack finishes loading.
        mPagerAdapter = new IconPagerAdapter(getSupportFragmentManager());
        mIconSearchAdapter = new IconSearchAdapter(this, this::onIconItemClick);

        setContentView(R.layout.activity_edit_icon_select);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps the tabs in step when the user swipes pages; the tab listener added below does the
        // reverse and moves the pager when a tab is tapped.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mTabLayout != null) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(position);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        });
        mViewPager.setAdapter(mPagerAdapter);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mRecyclerView = (RecyclerView) findViewById(R.id.results_recycler_view);
        mRecyclerView.setAdapter(mIconSearchAdapter);

        // Icons fill one grid cell each, while the placeholder row spans the whole width, so the
        // span lookup needs the layout's span count.
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(mIconSearchAdapter.getSpanSizeLookup(layoutManager.getSpanCount()));
        }

        // Started last because the load's callbacks write to the title, pager and tabs found
        // above.
        loadIconPack(packageName);
    }

    /**
     * Only real icons are passed on; a click on the empty placeholder does nothing.
     */
    private void onIconItemClick(View view, IconSearchAdapter.GridItem item) {
        if (item instanceof IconSearchAdapter.IconItem) {
            onIconSelected(((IconSearchAdapter.IconItem) item).icon);
        }
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // Back first closes an open search, which restores the tab view through the collapse
        // listener, and only then leaves the activity.
        if (mSearchMenuItem.isActionViewExpanded()) {
            mSearchMenuItem.collapseActionView();
        } else {
            super.onBackPressed();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit_icon_select, menu);

        mSearchMenuItem = menu.findItem(R.id.item_search);
        mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Opening search hides the invert toggle and sets an empty query, so filterIcons
                // shows the search grid holding only the "Search Icons" placeholder.
                timber.log.Timber.d("onMenuItemActionExpand: ");

                MenuItem invertItem = menu.findItem(R.id.item_invert_background);
                invertItem.setVisible(false);

                mQuery = "";
                mSearching = true;

                filterIcons();

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing search brings the invert toggle back, and the null query makes
                // filterIcons clear the results and show the tabs and pager again.
                timber.log.Timber.d("onMenuItemActionCollapse: ");

                MenuItem invertItem = menu.findItem(R.id.item_invert_background);
                invertItem.setVisible(true);

                mQuery = null;
                mSearching = false;

                filterIcons();

                return true;
            }
        });

        SearchView searchView = (SearchView) mSearchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is consumed and does nothing more, since filtering already runs on
                // every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                timber.log.Timber.d("onQueryTextChange: query = [" + newText + "]");
                mQuery = newText;
                filterIcons();
                return true;
            }
        });

        // Tints every part of the search field white: close and search icons, hint, plate, text
        // and cursor.
        SearchViewTinter.wrap(searchView)
                        .setCloseTint(Color.WHITE)
                        .setCursorTint(Color.WHITE)
                        .setHintTint(Color.WHITE)
                        .setSearchIconTint(Color.WHITE)
                        .setMagIconTint(Color.WHITE)
                        .setPlateTint(Color.WHITE)
                        .setTextTint(Color.WHITE);

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so an open search is closed before the activity
                // exits.
                onBackPressed();
                return true;

            case R.id.item_invert_background:
                // Each tap flips the background between a solid dark color and a fully transparent
                // one.
                mInvertBackground = !mInvertBackground;
                mCoordinatorLayout.setBackgroundColor(
                        mInvertBackground ? Color.parseColor("#FF212122") : Color.parseColor("#00000000"));
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onIconSelected(IconPack.Icon icon) {
        Intent intent = new Intent();
        // These two extras form the activity's result, and the caller reads the chosen icon from
        // them.
        intent.putExtra("package_name", icon.getPackageName());
        intent.putExtra("resource_name", icon.getResourceName());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadIconPack(final String packageName) {
        try {
            // Reads the pack on the IO scheduler and hands it to applyIconPack on the main thread;
            // an error during the load reaches the error callback and is only logged.
            mDisposables.add(Observable.just(packageName)
                    .subscribeOn(mScheduler)
                    .map(this::fetchIconPack)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::applyIconPack, e -> timber.log.Timber.e(
                            "loadIconList: error loading icon pack, %s", e.getMessage())));
        } catch (Exception e) {
            // This catch only sees exceptions thrown while the chain is built; failures inside the
            // load go to the subscriber's error callback.
            timber.log.Timber.e("loadIconList: error loading icon pack, %s", e.getMessage());
        }
    }

    /**
     * Reference to IconLoader.loadPack, used as a step in the chain in loadIconPack.
     */
    private IconPack fetchIconPack(String packageName) throws Exception {
        // Runs on the IO thread as the map step, so an exception thrown here turns into an error
        // in the stream.
        return IconLoader.loadPack(EditIconSelectActivity.this, packageName);
    }

    private void applyIconPack(IconPack iconPack) throws Exception {
        // A null pack is stored but stops here, so no title is set and no categories are loaded.
        mIconPack = iconPack;

        if (mIconPack != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(mIconPack.getName());
            }

            loadIconList(mIconPack);
        }
    }

    private void loadIconList(IconPack iconPack) {
        try {
            // The category split also runs on the IO scheduler, and showCategories receives its
            // result on the main thread.
            mDisposables.add(Observable.just(iconPack)
                    .subscribeOn(mScheduler)
                    .map(IconPack::getCategories)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showCategories));
        } catch (Exception e) {
            timber.log.Timber.e("loadIconList: error loading icon list, %s", e.getMessage());
        }
    }

    private void filterIcons() {
        timber.log.Timber.d("filterIcons: query = [" + mQuery + "]");
        // A null query (search closed) or a non-searching state restores the tabs and pager; only
        // an open search rebuilds the result grid.
        if (mQuery == null) {
            mIconSearchAdapter.setItems(null);
            mRecyclerView.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        }
        else if (mSearching) {
            List<IconSearchAdapter.GridItem> items = new ArrayList<>();

            // Only the first category is scanned, and matching is a case-sensitive substring test
            // on the resource name. For example, the query "cal" matches "calendar" but not
            // "Calendar". An empty query or missing categories give an empty list.
            if (mQuery.length() > 0 && mPackCategories != null && !mPackCategories.isEmpty()) {
                IconPack.Category packCategory = mPackCategories.get(0);
                for (int i = 0; i < packCategory.getIconCount(); i++) {
                    IconPack.Icon icon = packCategory.getIcon(i);
                    if (icon.getResourceName().contains(mQuery)) {
                        items.add(mIconSearchAdapter.new IconItem(icon));
                    }
                }
            }

            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // The override in IconSearchAdapter swaps an empty list for the placeholder, which
            // reads "Search Icons" when the query is empty and "No Matches" otherwise.
            mIconSearchAdapter.setItems(items);
        }
        else {
            mIconSearchAdapter.setItems(null);
            mRecyclerView.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        }
    }

    private void showCategories(List<IconPack.Category> iconPackCategories) {
        final View progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        mPackCategories = iconPackCategories;
        // Must follow storing the categories, since getCount reads mPackCategories to size the
        // pager.
        mPagerAdapter.notifyDataSetChanged();

        // setup tab layout
        mTabLayout.removeAllTabs();
        for (int page = 0; page < iconPackCategories.size(); page++) {
            final IconPack.Category category = iconPackCategories.get(page);

            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(createTabView(category));
            // Only the first tab is selected as it is added, and each tab's position matches its
            // pager page.
            mTabLayout.addTab(tab, page == 0);
        }
    }

    /**
     * String.format runs here without an explicit Locale, so that lint warning is suppressed; a
     * category of 12 icons gets the subtitle "(12)".
     */
    @SuppressLint("DefaultLocale")
    private View createTabView(IconPack.Category category) {
        View tabView = View.inflate(this, R.layout.activity_edit_icon_select_tab, null);

        TextView title = (TextView) tabView.findViewById(android.R.id.title);
        title.setText(category.getTitle());

        TextView subtitle = (TextView) tabView.findViewById(R.id.subtitle);
        subtitle.setText(String.format("(%d)", category.getIconCount()));
        return tabView;
    }

    /**
     * Builds a fresh IconPackFragment for each category position in getItem. Before loading,
     * getCount returns 0, so no page is requested.
     */
    class IconPagerAdapter extends FragmentStatePagerAdapter {

        IconPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return IconPackFragment.newInstance(mIconPack, mPackCategories.get(position));
        }

        @Override
        public int getCount() {
            return mPackCategories != null ? mPackCategories.size() : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mPackCategories.get(position)
                                  .getTitle();
        }
    }

    /**
     * Result grid for search: it holds either IconItem matches or a single EmptyItem placeholder,
     * and each item carries its own view type for getItemViewType.
     */
    class IconSearchAdapter extends BaseRecyclerAdapter<IconSearchAdapter.GridItem, IconSearchAdapter.BaseViewHolder> {

        private final int emptyViewType = 0;
        private final int iconViewType = 1;

        IconSearchAdapter(Context context, OnItemClickListener<GridItem> listener) {
            super(context, listener);
            // Starts with the placeholder rather than an empty grid.
            setItems(Collections.<GridItem>singletonList(new EmptyItem()));
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateItemViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case emptyViewType:
                    return new EmptyViewHolder(inflater.inflate(R.layout.activity_edit_icon_select_item_empty, parent, false));

                case iconViewType:
                    return new IconItemViewHolder(inflater.inflate(R.layout.activity_edit_icon_select_item, parent, false));

                default:
                    throw new IllegalArgumentException("Unrecognized item view type, " + viewType);
            }
        }

        @Override
        public void onBindItem(@NonNull BaseViewHolder holder, GridItem item, int position) {
            if (holder instanceof EmptyViewHolder) {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

                // The text follows the current query: an open search with nothing typed reads
                // "Search Icons", and a query without hits reads "No Matches".
                String emptyText = TextUtils.isEmpty(mQuery) ? "Search Icons" : "No Matches";
                emptyViewHolder.emptyText.setText(emptyText);
                emptyViewHolder.emptyText.setTextColor(ColorStateList.valueOf(mInvertBackground ? Color.WHITE : Color.DKGRAY));
            }
            else if (holder instanceof IconItemViewHolder) {
                IconItem iconItem = (IconItem) item;

                IconPack.Icon icon = iconItem.icon;
                if (icon != null) {
                    String iconName = icon.getResourceName();
                    // The drawable is looked up by resource name in the loaded pack, and the
                    // tooltip shows that same name.
                    Drawable iconDrawable = mIconPack.getDrawable(iconName);
                    ((IconItemViewHolder) holder).iconView.setImageDrawable(iconDrawable);

                    TooltipCompat.setTooltipText(holder.itemView, iconName);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).viewType;
        }

        @Override
        public void setItems(List<GridItem> items) {

            super.setItems(items);

            // If the base adapter is left with no items, the placeholder list is set instead; that
            // nested call leaves one item, so it does not recurse again.
            if (getItemCount() == 0) {
                setItems(Collections.<GridItem>singletonList(new EmptyItem()));
            }
        }

        GridLayoutManager.SpanSizeLookup getSpanSizeLookup(final int spanCount) {
            return new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The placeholder takes the full row, and each icon takes one cell.
                    if (getItemViewType(position) != emptyViewType) {
                        return 1;
                    } else {
                        return spanCount;
                    }
                }
            };
        }

        abstract class BaseViewHolder extends RecyclerView.ViewHolder {
            BaseViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        class IconItemViewHolder extends BaseViewHolder {

            private final ImageView iconView;

            IconItemViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(android.R.id.icon);
            }
        }

        class EmptyViewHolder extends BaseViewHolder {

            private final TextView emptyText;

            EmptyViewHolder(@NonNull View itemView) {
                super(itemView);
                emptyText = (TextView) itemView.findViewById(R.id.empty_text);
            }
        }

        /**
         * Base for grid entries; the view type set here decides which view holder
         * onCreateItemViewHolder builds.
         */
        abstract class GridItem {

            private final int viewType;

            GridItem(int viewType) {
                this.viewType = viewType;
            }
        }

        class EmptyItem extends GridItem {

            EmptyItem() {
                super(emptyViewType);
            }
        }

        class IconItem extends GridItem {

            private final IconPack.Icon icon;

            IconItem(IconPack.Icon icon) {
                super(iconViewType);
                this.icon = icon;
            }
        }
    }
}
