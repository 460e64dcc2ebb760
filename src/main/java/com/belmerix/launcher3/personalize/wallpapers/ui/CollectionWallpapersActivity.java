/*
 * Grid screen for one wallpaper collection. start packs the collection id, photo count, title and
 * owner name into extras. onCreate uses these for the toolbar and asks WallpapersViewModel for the
 * first 30 photos, which fill the shared photos list that PhotoAdapter reads. Tapping a cell calls
 * setWallpaper, which downloads the full-size image on the disk I/O executor, hands the stream to
 * WallpaperSetter for the home and lock screens, and posts the outcome as a toast on the main
 * thread.
 */
package com.belmerix.launcher3.personalize.wallpapers.ui;

import android.app.WallpaperManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.personalize.wallpapers.WallpapersViewModel;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.wallpaper.setter.WallpaperSetter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The photos of one wallpaper collection. Tapping a photo downloads it in full and sets it as the
 * wallpaper of the home and lock screens.
 */
public class CollectionWallpapersActivity extends SafeAppCompatActivity {

    /**
     * The extra keys written here must match the ones read in onCreate.
     */
    public static void start(Context context, String collectionId, int totalPhotos, String title, String ownerName) {
        context.startActivity(new Intent(context, CollectionWallpapersActivity.class)
                .putExtra("collection_id", collectionId)
                .putExtra("total_photos", totalPhotos)
                .putExtra("title", title)
                .putExtra("owner_name", ownerName));
    }

    /**
     * Owned by the activity and read by PhotoAdapter; it only grows, as each successful response
     * is appended.
     */
    private final List<Collection.Photo> photos = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_wallpapers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        // Formats the photo count (0 when the extra is missing) and the owner name into the
        // collection_subtitle string.
        toolbar.setSubtitle(getString(R.string.collection_subtitle,
                getIntent().getIntExtra("total_photos", 0), getIntent().getStringExtra("owner_name")));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // Only page 1 with 30 items is requested, so a larger collection shows only its first 30
        // photos.
        ViewModelProviders.of(this).get(WallpapersViewModel.class)
                .loadPhotos(getIntent().getStringExtra("collection_id"), 1, 30)
                .observe(this, response -> {
                    // A null response, a failed call and a missing body all end in the same error
                    // toast.
                    if (response != null && response.isSuccessful() && response.data != null) {
                        photos.addAll(response.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setWallpaper(Collection.Photo photo) {
        Toast.makeText(this, R.string.setting_wallpaper, Toast.LENGTH_SHORT).show();
        HubLauncherApplication app = HubLauncherApplication.getInstance();
        // The download and the wallpaper write run off the main thread on the disk I/O executor;
        // only the final toast goes back to the main thread.
        app.getAppExecutors().getDiskIO().execute(() -> {
            boolean set = false;
            // try-with-resources closes both the body stream and the response, including when
            // setting the wallpaper throws.
            try (Response response = app.getHttpClient().newCall(new Request.Builder().url(photo.urls.full).build()).execute();
                 InputStream in = response.body().byteStream()) {
                // A response outside the 2xx range leaves set false, so the error toast is shown.
                if (response.isSuccessful()) {
                    // FLAG_SYSTEM | FLAG_LOCK applies the image to both the home screen and the
                    // lock screen.
                    WallpaperSetter.getInstance(app).setStream(in, null, true,
                            WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                    set = true;
                }
            } catch (Exception e) {
                timber.log.Timber.e("setWallpaper: error setting wallpaper %s, %s", photo.id, e.getMessage());
            }
            // Computed here so the lambda below captures an effectively final value.
            int message = set ? R.string.wallpaper_set : R.string.an_error_occurred;
            // Uses the application context for the toast, so it can still show after this activity
            // has closed.
            app.getAppExecutors().getMainThread().execute(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
        });
    }

    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.collection_wallpaper_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            // The photo is captured by the click listener, so a tap sets the photo bound to that
            // cell at bind time.
            Collection.Photo photo = photos.get(position);
            // Cells load the regular-size URL; the full-size image is fetched only when a cell is
            // tapped.
            ImageLoader2.load(holder.imageView).url(photo.urls.regular).into(holder.imageView);
            holder.itemView.setOnClickListener(v -> setWallpaper(photo));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            PhotoViewHolder(@NonNull View itemView) {
                super(itemView);
                // The item layout must give its ImageView the id android.R.id.icon.
                imageView = itemView.findViewById(android.R.id.icon);
            }
        }
    }
}
