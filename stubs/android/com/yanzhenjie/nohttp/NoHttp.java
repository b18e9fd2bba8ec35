// Stand-in for the NoHttp library (not served here): its entry point. Requests run through OkHttp
// (see rest.RequestQueue).
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.RequestQueue;

public final class NoHttp {
    private static InitializationConfig config;

    private NoHttp() {
    }

    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    public static InitializationConfig getInitializeConfig() {
        if (config == null) {
            throw new IllegalStateException("You must initialize NoHttp before using it.");
        }
        return config;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
