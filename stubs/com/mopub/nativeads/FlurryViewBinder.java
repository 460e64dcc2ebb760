/*
 * Stand-in for the MoPub ads SDK's Flurry mediation: the views of a Flurry native ad.
 */
package com.mopub.nativeads;

public class FlurryViewBinder {

    public static class Builder {
        public Builder(ViewBinder staticViewBinder) {
        }

        public FlurryViewBinder build() {
            return new FlurryViewBinder();
        }
    }
}
