/*
 * Stand-in for the MoPub ads SDK: the reasons an ad request fails.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL
}
