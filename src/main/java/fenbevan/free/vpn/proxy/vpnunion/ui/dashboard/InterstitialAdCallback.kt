/*
 * Reacts to interstitial ad events by clearing the fragment's stored ad and then going on with the
 * connection once the ad is dismissed or fails to show.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.dashboard

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAdCallback(private val fragment: DashboardFragment) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        Log.d(fragment.TAG, "Ad dismissed fullscreen content.")
        fragment.interstitialAd = null
        // Loads the next ad before connecting, so a later connect attempt can have one ready.
        fragment.loadInterstitialAd()
        fragment.performConnect()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e(fragment.TAG, "Ad failed to show fullscreen content.")
        fragment.interstitialAd = null
        fragment.performConnect()
    }

    override fun onAdShowedFullScreenContent() {
        Log.d(fragment.TAG, "Ad showed fullscreen content.")
        // Connecting waits for dismissal, not for the ad to appear.
        fragment.interstitialAd = null
    }
}
