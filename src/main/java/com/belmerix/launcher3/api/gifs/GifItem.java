/*
 * Gson model for one gif entry: its url and the nested images object that holds its renditions.
 */
package com.belmerix.launcher3.api.gifs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GifItem {

	@SerializedName("url")
	@Expose
	private String url;

	@SerializedName("images")
	@Expose
	private GifImages images;

	public String getUrl() {
		return url;
	}

	public GifImages getImages() {
		return images;
	}
}
