/*
 * Fills a Bundle through chained put calls, each returning the same builder. build returns the
 * Bundle field itself, so later puts on the builder still change a Bundle already handed out; a
 * repeated key overwrites the earlier value.
 */
package com.belmerix.launcher3.util;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleBuilder {
    private Bundle bundle;

    public BundleBuilder() {
        bundle = new Bundle();
    }

    public BundleBuilder put(String key, Parcelable parcelable) {
        bundle.putParcelable(key, parcelable);
        return this;
    }

    public BundleBuilder put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder put(String key, double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public BundleBuilder put(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }

}
