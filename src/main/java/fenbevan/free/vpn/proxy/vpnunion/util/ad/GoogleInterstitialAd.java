package fenbevan.free.vpn.proxy.vpnunion.util.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * An interstitial of one ad unit, loaded ahead. showInterstitial shows it when one is loaded;
 * AdNext.next runs once it is closed, or at once when there is none to show.
 */
public class GoogleInterstitialAd {

    public interface AdNext {
        void next(int wait);
    }

    private final Activity activity;
    private final String adUnitId;
    private final AdNext adNext;
    private InterstitialAd interstitialAd;

    public GoogleInterstitialAd(Activity activity, String adUnitId, AdNext adNext) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.adNext = adNext;
        load();
    }

    private void load() {
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    public void showInterstitial() {
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            adNext.next(0);
            load();
            return;
        }
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                adNext.next(0);
                load();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adNext.next(0);
                load();
            }
        });
        ad.show(activity);
    }
}
