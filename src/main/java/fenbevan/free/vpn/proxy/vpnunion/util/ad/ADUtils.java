package fenbevan.free.vpn.proxy.vpnunion.util.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Banner ads of the older screens.
 */
public class ADUtils {

    /** Puts a banner of the given ad unit into the container and loads it. */
    public static void bannerAD(FrameLayout container, Activity activity, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
