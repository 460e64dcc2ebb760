/*
 * Stand-in for the video provider's networking client: initialize() keeps the one configuration that the client
 * works with.
 */
package com.valrebex.networking;

public class VimeoClient {

    private static Configuration configuration;

    public static void initialize(Configuration configuration) {
        VimeoClient.configuration = configuration;
    }
}
