// Stands in for com.google.android.gms.common.api.GoogleApiClient: there is no Play services app to connect to, so it only carries its Context.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context context;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The stand-in APIs answer from the device's own services, so there is nothing to connect. */
    public void connect() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored here, unlike the library, which records each API.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
