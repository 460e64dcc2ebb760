/*
 * Stand-in for the MoPub ads SDK: told when initialisation has finished.
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
