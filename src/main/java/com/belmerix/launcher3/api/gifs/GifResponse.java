/*
 * Gson model for the gif endpoint's top-level data array.
 */
package com.belmerix.launcher3.api.gifs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GifResponse {

	/**
	 * Starts as an empty list, so a missing data key does not leave it null when Gson builds the
	 * object through the default constructor.
	 */
	@SerializedName("data")
	@Expose
	private List<GifItem> data = new ArrayList<>();

	public List<GifItem> getData() {
		return data;
	}
}
