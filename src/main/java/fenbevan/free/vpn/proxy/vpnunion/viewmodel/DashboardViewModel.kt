/*
 * Backs the dashboard screen: each public method starts a coroutine in viewModelScope, calls one
 * repository and publishes the returned Result to a LiveData that the UI observes. Mutable fields
 * stay private and are exposed only as read-only LiveData. Every call except promotion shares one
 * loading flag, set true before the repository call and reset in a finally block. No order between
 * calls is enforced.
 */
package fenbevan.free.vpn.proxy.vpnunion.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import fenbevan.free.vpn.proxy.vpnunion.model.ConnectConfig
import fenbevan.free.vpn.proxy.vpnunion.model.Line
import fenbevan.free.vpn.proxy.vpnunion.model.Promotion
import fenbevan.free.vpn.proxy.vpnunion.repository.LineRespository

import kotlinx.coroutines.launch

import unnamed.MiscRepository
import unnamed.Operate
import unnamed.User
import unnamed.UserRepository

class DashboardViewModel() : ViewModel() {

	/**
	 * Repositories are referenced as objects, not constructed, so every instance of this view
	 * model uses the same ones.
	 */
	private val linesRepository = LineRespository
	private val userRepository = UserRepository
	private val miscRepository = MiscRepository

	private val _userInfoResult = MutableLiveData<Result<User>>()
	val userInfoResult: LiveData<Result<User>> = _userInfoResult

	private val _lineResult = MutableLiveData<Result<List<Line>>>()
	val lineResult: LiveData<Result<List<Line>>> = _lineResult

	/**
	 * One flag for all calls: if two run at once, the first to finish sets it false while the
	 * other is still pending.
	 */
	private val _loading = MutableLiveData<Boolean>()
	val loading: LiveData<Boolean> = _loading

	private val _configResult = MutableLiveData<Result<ConnectConfig>>()
	val configResult: LiveData<Result<ConnectConfig>> = _configResult

	private val _passwordResult = MutableLiveData<Result<Operate>>()
	val passwordResult: LiveData<Result<Operate>> = _passwordResult

	private val _receiveResult = MutableLiveData<Result<User>>()
	val receiveResult: LiveData<Result<User>> = _receiveResult

	private val _promotionResult = MutableLiveData<Result<Promotion>>()
	val promotionResult: LiveData<Result<Promotion>> = _promotionResult

	fun lineList() {
		viewModelScope.launch {
			_loading.value = true
			try {
				// viewModelScope runs on the main dispatcher, which is why value can be assigned
				// directly instead of through postValue.
				_lineResult.value = linesRepository.lineList()
			} finally {
				// Runs even if the repository call throws, so the flag is cleared; the exception
				// still escapes the coroutine and lineResult keeps its previous value.
				_loading.value = false
			}
		}
	}

	fun connectInfo(lineId: String, token: String, mode: String, ignoreServerIds: String) {
		viewModelScope.launch {
			_loading.value = true
			try {
				_configResult.value = linesRepository.connect_info(lineId, token, mode, ignoreServerIds)
			} finally {
				_loading.value = false
			}
		}
	}

	fun password(oldPassword: String, newPassword: String, token: String) {
		viewModelScope.launch {
			_loading.value = true
			try {
				_passwordResult.value = linesRepository.password(oldPassword,newPassword,token)
			} finally {
				_loading.value = false
			}
		}
	}

	fun userInfo(token: String) {
		viewModelScope.launch {
			_loading.value = true
			try {
				_userInfoResult.value = userRepository.getUserInfo(token)
			} finally {
				_loading.value = false
			}
		}
	}

	fun receive(token: String) {
		viewModelScope.launch {
			_loading.value = true
			try {
				_receiveResult.value = userRepository.receive(token)
			} finally {
				_loading.value = false
			}
		}
	}

	fun promotion() {
		viewModelScope.launch {
			// No loading toggle here, so a promotion request never shows or hides the progress
			// state.
			_promotionResult.value = miscRepository.promotion()
		}
	}


}
