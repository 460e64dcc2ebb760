/*
 * Gson model holding the url of one gif rendition.
 */
package com.belmerix.launcher3.api.gifs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GifSource {

	@SerializedName("url")
	@Expose
	private String url;

	public String getUrl() {
		return url;
	}
}
