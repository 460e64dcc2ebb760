package com.belmerix.launcher3.api.weather.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.ArrayList;
import java.util.List;

public class WeatherFeatures {

    /**
     * Starts as an empty list, so it is never null unless replaced during deserialization.
     */
    @a_2 @c_2(a = "features")
    private List<Object> features = new ArrayList<Object>();
}
