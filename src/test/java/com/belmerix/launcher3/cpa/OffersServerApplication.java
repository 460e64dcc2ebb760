package com.belmerix.launcher3.cpa;

import com.belmerix.launcher3.HubLauncherApplication;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The app with its HTTP client's requests sent to a local test server instead of the host that the code names.
 */
public class OffersServerApplication extends HubLauncherApplication {

    static MockWebServer server;

    @Override
    public synchronized OkHttpClient getHttpClient() {
        return super.getHttpClient().newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder()
                                .scheme("http").host(server.getHostName()).port(server.getPort()).build())
                        .build()))
                .build();
    }
}
