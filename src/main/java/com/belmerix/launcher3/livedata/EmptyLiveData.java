package com.belmerix.launcher3.livedata;

import android.arch.lifecycle.LiveData;

/**
 * A LiveData that holds null and never changes.
 */
public class EmptyLiveData<T> extends LiveData<T> {

    private EmptyLiveData() {
        postValue(null);
    }

    public static <T> LiveData<T> empty() {
        return new EmptyLiveData<>();
    }
}
