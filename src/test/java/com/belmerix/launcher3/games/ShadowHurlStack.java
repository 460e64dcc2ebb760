package com.belmerix.launcher3.games;

import com.android.volley.toolbox.HurlStack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends Volley's requests to a local test server instead of the host that the code names.
 */
@Implements(HurlStack.class)
public class ShadowHurlStack {

    static URL server;

    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) new URL(server, url.getFile()).openConnection();
    }
}
