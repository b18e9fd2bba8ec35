/*
 * Runs the payment flow for the UI: it fetches pay types and packages, creates an order and checks
 * it. Each request calls the repository inside viewModelScope and publishes the Result in its own
 * LiveData. All four requests share one loading flag, which is raised before the call and cleared
 * after it. The caller passes the token on every call, and this class enforces no order between
 * the requests.
 */
package fenbevan.free.vpn.proxy.vpnunion.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import fenbevan.free.vpn.proxy.vpnunion.model.Goods
import fenbevan.free.vpn.proxy.vpnunion.model.Order
import fenbevan.free.vpn.proxy.vpnunion.model.OrderCheck
import fenbevan.free.vpn.proxy.vpnunion.model.PaymentList
import fenbevan.free.vpn.proxy.vpnunion.repository.PayRespository

import kotlinx.coroutines.launch

class PaymentViewModel : ViewModel() {
    /**
     * Refers to the shared repository object, so this view model creates no repository instance of
     * its own.
     */
    private val paymentRepository = PayRespository

    /**
     * Each request pairs a private mutable holder with a read-only LiveData view, so only this
     * class can publish results.
     */
    private val _orderTypeRequest = MutableLiveData<Result<PaymentList?>>()
    val orderTypeRequest: LiveData<Result<PaymentList?>>
        get() = _orderTypeRequest

    private val _packageRequest = MutableLiveData<Result<List<Goods?>?>>()
    val packageRequest: LiveData<Result<List<Goods?>?>>
        get() = _packageRequest

    private val _orderCreateRequest = MutableLiveData<Result<Order?>>()
    val orderCreateRequest: LiveData<Result<Order?>>
        get() = _orderCreateRequest

    private val _orderCheckRequest = MutableLiveData<Result<OrderCheck?>>()
    val orderCheckRequest: LiveData<Result<OrderCheck?>>
        get() = _orderCheckRequest

    /**
     * All four requests set this flag around their call, so it is not tied to any one request.
     */
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    fun payType(token: String) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // viewModelScope runs on the main thread, which lets the result be set through
                // value rather than postValue.
                _orderTypeRequest.value = paymentRepository.payType(token)
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * The name needs backticks because package is a Kotlin keyword.
     */
    fun `package`(token: String) {
        viewModelScope.launch {
            _loading.value = true
            try {
                _packageRequest.value = paymentRepository.`package`(token)
            } finally {
                _loading.value = false
            }
        }
    }

    fun orderCreate(
        token: String, package_id: String, pay_type_id: String
    ) {
        viewModelScope.launch {
            _loading.value = true
            try {
                _orderCreateRequest.value =
                    paymentRepository.orderCreate(token, package_id, pay_type_id)
            } finally {
                _loading.value = false
            }
        }
    }

    fun orderCheck(
        token: String, order_no: String
    ) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // Each call overwrites the previous check result, so observers only see the latest
                // one.
                _orderCheckRequest.value =
                    paymentRepository.orderCheck(token, order_no)
            } finally {
                _loading.value = false
            }
        }
    }

}
