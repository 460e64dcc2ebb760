/*
 * Stand-in for the MoPub ads SDK: a renderer of native ads. No native ad ever fills, so none is rendered.
 */
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
