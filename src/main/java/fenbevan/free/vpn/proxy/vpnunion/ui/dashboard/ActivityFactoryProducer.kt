/*
 * Supplies the host activity's default ViewModel factory when invoked, so ViewModels are created
 * at activity scope; calling it before the fragment is attached throws.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui.dashboard

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
