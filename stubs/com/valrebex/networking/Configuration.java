/*
 * Stand-in for the video provider's networking client: the client's settings, an access token and a cache
 * directory.
 */
package com.valrebex.networking;

import java.io.File;

public class Configuration {

    final String accessToken;
    final File cacheDirectory;

    private Configuration(Builder builder) {
        accessToken = builder.accessToken;
        cacheDirectory = builder.cacheDirectory;
    }

    public static class Builder {
        private final String accessToken;
        private File cacheDirectory;

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder setCacheDirectory(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
