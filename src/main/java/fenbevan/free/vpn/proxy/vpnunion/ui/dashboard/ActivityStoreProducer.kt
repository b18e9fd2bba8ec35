/*
 * Returns the host activity's ViewModelStore when invoked, so ViewModels obtained through it are
 * shared across that activity's fragments.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.dashboard

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
