// Stand-in for the NoHttp library (not served here): its start-up settings, called members only.
package com.yanzhenjie.nohttp;

import android.content.Context;

public final class InitializationConfig {
    private final Context context;
    private final int retry;

    private InitializationConfig(Builder builder) {
        this.context = builder.context;
        this.retry = builder.retry;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public int getRetry() {
        return retry;
    }

    public static final class Builder {
        private final Context context;
        private int retry;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** How many times a failed request is tried again. */
        public Builder retry(int count) {
            this.retry = count;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
