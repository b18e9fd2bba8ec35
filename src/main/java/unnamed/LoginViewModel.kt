/*
 * Login and registration each launch in viewModelScope and post their Result to separate LiveData,
 * while one loading flag brackets both. The flag goes true before the call and false in finally,
 * so it clears even if the call throws or is cancelled; overlapping calls share it, so the first
 * to finish clears it.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {

    private val _loginResult = MutableLiveData<Result<User>>()
    val loginResult: LiveData<Result<User>> = _loginResult

    private val _registerResult = MutableLiveData<Result<User>>()
    val registerResult: LiveData<Result<User>> = _registerResult

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    fun login(username: String, password: String, token: String) {
        viewModelScope.launch {
            _loading.value = true
            try {
                _loginResult.value = UserRepository.login(username, password, token)
            } finally {
                _loading.value = false
            }
        }
    }

    fun register(username: String, password: String) {
        viewModelScope.launch {
            _loading.value = true
            try {
                _registerResult.value = UserRepository.register(username, password)
            } finally {
                _loading.value = false
            }
        }
    }
}
