package fenbevan.free.vpn.proxy.vpnunion.util.ad;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Started by the splash screen: starts the ads SDK, which also reports the app's ad statistics.
 */
public class StatisticsUtils {

    /**
     * Only MobileAds.initialize runs here; the instance keeps no state of its own.
     */
    public StatisticsUtils(Context context) {
        MobileAds.initialize(context);
    }
}
