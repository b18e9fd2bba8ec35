/*
 * Holds the latest Line and LocaleDict in LiveData, and each setter replaces the stored value and
 * notifies active observers.
 */
package fenbevan.free.vpn.proxy.vpnunion.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import fenbevan.free.vpn.proxy.vpnunion.model.Line
import fenbevan.free.vpn.proxy.vpnunion.model.LocaleDict

class SharedViewModel : ViewModel() {
    private val _result = MutableLiveData<Line>()
    val result: LiveData<Line>
        get() = _result

    fun setResult(result: Line) {
        // Uses value, so callers must be on the main thread; setting an equal Line again still
        // notifies observers.
        _result.value = result
    }

    private val _locale = MutableLiveData<LocaleDict>()
    val locale: LiveData<LocaleDict>
        get() = _locale

    fun setLocale(localeDict: LocaleDict) {
        _locale.value = localeDict
    }
}
