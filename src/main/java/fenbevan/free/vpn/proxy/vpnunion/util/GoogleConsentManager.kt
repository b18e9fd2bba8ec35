package fenbevan.free.vpn.proxy.vpnunion.util

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * Gathers the user's ad consent (showing the consent form where the law asks for one) and then
 * tells the listener, whether consent was gathered or the check failed.
 */
class GoogleConsentManager(private val activity: Activity) {

    interface OnConsentCheckCompleteListener {
        fun onConsentCheckComplete()
    }

    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(activity)

    fun gatherConsent(listener: OnConsentCheckCompleteListener) {
        val params = ConsentRequestParameters.Builder().build()
        consentInformation.requestConsentInfoUpdate(activity, params, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                formError?.let { Log.w(TAG, "${it.errorCode}: ${it.message}") }
                listener.onConsentCheckComplete()
            }
        }, { requestError ->
            Log.w(TAG, "${requestError.errorCode}: ${requestError.message}")
            listener.onConsentCheckComplete()
        })
    }

    private companion object {
        const val TAG = "GoogleConsentManager"
    }
}
