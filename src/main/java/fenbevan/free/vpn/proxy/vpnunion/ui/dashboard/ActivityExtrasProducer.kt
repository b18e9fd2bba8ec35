package fenbevan.free.vpn.proxy.vpnunion.ui.dashboard

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    /**
     * Uses the given producer's extras when it returns non-null; otherwise the activity's default
     * extras.
     */
    override fun invoke(): CreationExtras {
        // Falls back to the activity's extras when no producer is given or it yields none
        extrasProducer?.let {
            it.invoke()?.let { extras -> return extras }
        }

        // Throws if the fragment is not attached to an activity.
        val activity = fragment.requireActivity()
        return activity.defaultViewModelCreationExtras
    }
}
