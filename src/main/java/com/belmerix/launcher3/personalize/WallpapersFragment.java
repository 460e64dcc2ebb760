/*
 * Shows the wallpaper collections list with a bottom bar that opens the wallpaper picker. onCreate
 * builds the adapter and observes loadCollections(0, 30) from the view model. A successful load
 * becomes collection items plus a trailing footer. Tapping a collection opens its wallpapers, and
 * a scroll listener slides the bottom bar away while the list moves down and back while it moves
 * up.
 */
package com.belmerix.launcher3.personalize;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmerix.launcher3.livedata.ApiResponse;
import com.belmerix.launcher3.personalize.wallpapers.WallpapersViewModel;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.personalize.wallpapers.ui.CollectionWallpapersActivity;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.wallpaper.WallpaperPickerActivity;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class WallpapersFragment extends PersonalizeFragment
{
    private WallpaperCollectionsAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = new WallpaperCollectionsAdapter(activity, collection -> onCollectionSelected(collection));
        WallpapersViewModel viewModel = ViewModelProviders.of(activity).get(WallpapersViewModel.class);
        // Observes with the fragment as lifecycle owner, so results arrive only while it is
        // active.
        viewModel.loadCollections(0, 30).observe(this, response -> onCollectionsLoaded(response));
    }

    private void onCollectionSelected(Collection collection)
    {
        Logger.debug("onCollectionSelected: collection id = [" + collection.id + "]");
        activity.logEvent("wallpaper_collection_clicked");
        // Passes the id, photo count, title and owner's username; collection.user must be
        // non-null.
        CollectionWallpapersActivity.start(activity, collection.id, collection.totalPhotos, collection.title, collection.user.username);
    }

    private void onCollectionsLoaded(ApiResponse<List<Collection>> response)
    {
        Logger.debug("onCreate: response = [" + response + "]");
        // Only a successful response with non-null data replaces the items. The footer is always
        // last, so an empty list shows only the footer.
        if (response != null && response.isSuccessful())
        {
            List<Collection> data = response.data;
            if (data != null)
            {
                List<WallpaperCollectionsAdapter.WallpaperListItem> items = new ArrayList<>();
                for (Collection c : data)
                {
                    items.add(adapter.new CollectionItem(c));
                }
                items.add(adapter.new FooterItem());
                adapter.setItems(items);
                return;
            }
        }
        // Every other case logs the response code, or -1 when the response is null, and leaves the
        // list as it was.
        Logger.debug("onCreate: error loading wallpaper collections, %d", response != null ? response.code : -1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_personalize_wallpapers, container, false);
        final View bottomBar = view.findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener(v -> onMyWallpapersClicked(v));
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycler_view);
        rv.setLayoutManager(createLayoutManager());
        rv.setAdapter(createAdapter());
        // Moves the bottom bar by the accumulated scroll so it hides while the list scrolls down.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            private int barHeight;
            private int translation;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                // The height is read on the first scroll because it is 0 before layout; while it
                // is still 0, the clamp keeps the bar in place.
                if (0 == barHeight) barHeight = bottomBar.getHeight();
                // Accumulates vertical scroll and clamps it between 0 and barHeight. With
                // barHeight 120, scrolling down 50 then 100 gives 50 then 120, fully hidden;
                // scrolling up 30 then gives 90.
                translation += dy;
                translation = Math.max(0, Math.min(barHeight, translation));
                bottomBar.setTranslationY(translation);
            }
        });
        return view;
    }

    private void onMyWallpapersClicked(View v)
    {
        Logger.debug("onMyWallpapersSelected: ");
        activity.logEvent("my_wallpapers_clicked");
        startActivity(new Intent(activity, WallpaperPickerActivity.class));
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager()
    {
        // A single vertical column, so each collection card and the footer take a full row.
        return new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected RecyclerView.Adapter createAdapter()
    {
        return adapter;
    }

    @Override
    protected String getTitle(Context context)
    {
        return context.getString(R.string.wallpapers);
    }
}
