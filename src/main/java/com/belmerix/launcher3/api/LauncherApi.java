/*
 * Declares the Retrofit HTTP GET endpoints the launcher calls for themes, news, sponsored content,
 * gifs and horoscopes. Some endpoints return LiveData wrapping an ApiResponse and others return an
 * RxJava Observable of the parsed body, so the Retrofit instance needs call adapters for both
 * kinds.
 */
package com.belmerix.launcher3.api;

import android.arch.lifecycle.LiveData;

import com.belmerix.launcher3.api.gifs.GifResponse;
import com.belmerix.launcher3.api.horoscope.SunSignPredictionResponse;
import com.belmerix.launcher3.api.news.model.NewsResponse;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentResponse;
import com.belmerix.launcher3.api.theme.model.ThemeResponse;
import com.belmerix.launcher3.livedata.ApiResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LauncherApi {

	@GET("api/themes")
	LiveData<ApiResponse<ThemeResponse>> getThemes();

	/**
	 * The page number goes in query parameter p and the page size in n.
	 */
	@GET("api/v2/news")
	LiveData<ApiResponse<NewsResponse>> getNews(@Query("p") int page,
												@Query("n") int count);

	/**
	 * Each map entry becomes an extra query parameter sent alongside blend and package_name.
	 */
	@GET("api/v2/sponsored")
	LiveData<ApiResponse<SponsoredContentResponse>> getSponsored(@Query("blend") boolean blend,
																 @Query("package_name") String packageName,
																 @QueryMap Map<String, String> fields);

	@GET("api/v2/gifs")
	Observable<GifResponse> getGifs(@Query("count") int count);

	/**
	 * Retrofit substitutes sunSign into the path and URL-encodes it by default.
	 */
	@GET("api/horoscope/{sunSign}")
	Observable<SunSignPredictionResponse> getHoroscope(@Path("sunSign") String sunSign);

	/**
	 * Same endpoint and parameters as getNews, returned as an Observable instead of LiveData.
	 */
	@GET("api/v2/news")
	Observable<NewsResponse> getNewsRx(@Query("p") int page,
							  @Query("n") int count);
}
