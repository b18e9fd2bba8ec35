// Stand-in for the Google Mobile Ads SDK (not served here): the SDK's start. Nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
