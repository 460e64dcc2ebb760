/*
 * Holds the features array of a Weather.gov alerts response, with each entry left as Gson's
 * generic parsed object.
 */
package com.belmerix.launcher3.api.weather.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WeatherFeatures {

    @Expose @SerializedName("features")
    private List<Object> features = new ArrayList<Object>();
}
