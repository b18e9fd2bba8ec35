/*
 * Each call launches a coroutine in viewModelScope and posts the repository's Result to its own
 * LiveData, so observers get one value per call and pending calls end with the ViewModel. Only
 * upgrade catches exceptions itself; the other three post whatever their repository returns.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import fenbevan.free.vpn.proxy.vpnunion.model.Api
import fenbevan.free.vpn.proxy.vpnunion.model.Locale
import fenbevan.free.vpn.proxy.vpnunion.model.Upgrade
import fenbevan.free.vpn.proxy.vpnunion.repository.ApiRespository
import fenbevan.free.vpn.proxy.vpnunion.repository.UpgradeRespository
import kotlinx.coroutines.launch

/** The start-up calls: API list, language package, upgrade check and login with a stored token. */
class ApiViewModel : ViewModel() {

    private val _apiRequest = MutableLiveData<Result<Api>>()
    val apiRequest: LiveData<Result<Api>> = _apiRequest

    private val _langPackageRequest = MutableLiveData<Result<Locale>>()
    val langPackageRequest: LiveData<Result<Locale>> = _langPackageRequest

    private val _upgradeRequest = MutableLiveData<Result<Upgrade>>()
    val upgradeRequest: LiveData<Result<Upgrade>> = _upgradeRequest

    private val _loginResult = MutableLiveData<Result<User>>()
    val loginResult: LiveData<Result<User>> = _loginResult

    fun apiUrlList(macId: String) {
        viewModelScope.launch {
            // Setting value directly is allowed because viewModelScope runs on the main thread.
            _apiRequest.value = ApiRespository.apiURLList(macId)
        }
    }

    fun langPackage() {
        viewModelScope.launch {
            _langPackageRequest.value = ApiRespository.langPackage()
        }
    }

    fun upgrade() {
        viewModelScope.launch {
            // A thrown exception becomes a failure Result, so the observer still gets a value
            // instead of the coroutine failing.
            _upgradeRequest.value = try {
                UpgradeRespository.upgrade()
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    fun autologin(username: String, password: String, token: String) {
        viewModelScope.launch {
            _loginResult.value = UserRepository.login(username, password, token)
        }
    }
}
