// Part of the stand-in for the Google Mobile Ads SDK (not served here), not an SDK class: this
// stand-in never has an ad to give, so every load ends as on a device with no ad fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    /** The SDK's code for "the request succeeded but no ad was returned". */
    public static final int ERROR_CODE_NO_FILL = 3;

    private StandIn() {
    }

    /** Fails the load on the main thread after the call returns, as the SDK delivers it. */
    public static void noFill(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(noFillError()));
    }

    public static LoadAdError noFillError() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
