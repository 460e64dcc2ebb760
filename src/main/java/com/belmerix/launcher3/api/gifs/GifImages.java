/*
 * Gson model for the images object of a gif item; it keeps only the fixed_height rendition.
 */
package com.belmerix.launcher3.api.gifs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GifImages {

	@SerializedName("fixed_height")
	@Expose
	private GifSource fixedHeight;

	public GifSource getFixedHeight() {
		return fixedHeight;
	}
}
