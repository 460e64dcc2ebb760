/*
 * Exposes the remote wallpaper API to screens as LiveData. A Retrofit service is built once per
 * ViewModel with the application's shared HTTP client, Gson for JSON and a LiveData call adapter.
 * Each call therefore returns LiveData carrying an ApiResponse that wraps either the parsed list
 * or the failure. The ViewModel caches nothing itself; each load call returns a new LiveData from
 * the service.
 */
package com.belmerix.launcher3.personalize.wallpapers;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.belmerix.launcher3.HubLauncherApplication;
import com.belmerix.launcher3.livedata.ApiResponse;
import com.belmerix.launcher3.livedata.LiveDataCallAdapterFactory;
import com.belmerix.launcher3.personalize.wallpapers.model.Collection;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Wallpaper collections and their photos from the wallpaper server.
 */
public class WallpapersViewModel extends ViewModel {

    /**
     * page and per_page are sent as query parameters, and the collection id fills the path segment
     * of the photos endpoint.
     */
    interface WallpapersService {
        @GET("collections")
        LiveData<ApiResponse<List<Collection>>> getCollections(@Query("page") int page, @Query("per_page") int perPage);

        @GET("collections/{id}/photos")
        LiveData<ApiResponse<List<Collection.Photo>>> getPhotos(@Path("id") String collectionId,
                @Query("page") int page, @Query("per_page") int perPage);
    }

    /**
     * The base URL can be overridden by the system property wallpapers.base.url; Retrofit needs it
     * to end with a slash so relative paths such as collections resolve under it.
     */
    private final WallpapersService service = new Retrofit.Builder()
            .baseUrl(System.getProperty("wallpapers.base.url", "https://wallpapers.example/"))
            .client(HubLauncherApplication.getInstance().getHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(new LiveDataCallAdapterFactory())
            .build()
            .create(WallpapersService.class);

    public LiveData<ApiResponse<List<Collection>>> loadCollections(int page, int perPage) {
        return service.getCollections(page, perPage);
    }

    public LiveData<ApiResponse<List<Collection.Photo>>> loadPhotos(String collectionId, int page, int perPage) {
        return service.getPhotos(collectionId, page, perPage);
    }
}
