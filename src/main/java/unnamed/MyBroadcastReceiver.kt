package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import fenbevan.free.vpn.proxy.vpnunion.ui.dashboard.DashboardFragment
import fenbevan.free.vpn.proxy.vpnunion.ui.payment.PaymentFragment
import fenbevan.free.vpn.proxy.vpnunion.ui.profile.ProfileFragment

/**
 * Told by PaymentFragment after a paid order (the user is stored by then): the tab shown at that
 * moment redraws the stored user.
 */
class MyBroadcastReceiver : BroadcastReceiver() {
    /**
     * Only the fragment set last is redrawn.
     */
    private var targetFragment: Fragment? = null

    fun setTargetFragment(fragment: Fragment) {
        targetFragment = fragment
    }

    override fun onReceive(context: Context, intent: Intent) {
        val fragment = targetFragment ?: return
        // A tab whose view is not created yet has nothing to redraw.
        if (fragment.view == null) return
        // Fragments of other types are ignored.
        when (fragment) {
            is DashboardFragment -> fragment.updateUserInfo()
            is PaymentFragment -> fragment.updateUI()
            is ProfileFragment -> fragment.setupUserInfo()
        }
    }
}
