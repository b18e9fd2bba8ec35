/*
 * Wraps four payment API calls (payment methods, packages, order creation and order status check),
 * each turning the HTTP response into a Kotlin Result. Every method builds an ApiService through
 * NetworkManager and sends a request object carrying the token plus any ids. A method returns
 * success only when the HTTP status is successful and the body's code is 0. Otherwise the body's
 * message, or a fixed fallback text when that is null, becomes the failure, and thrown exceptions
 * are caught and returned as failures too. The calls are independent and share no state.
 */
package fenbevan.free.vpn.proxy.vpnunion.repository

import fenbevan.free.vpn.proxy.vpnunion.model.Goods
import fenbevan.free.vpn.proxy.vpnunion.model.Order
import fenbevan.free.vpn.proxy.vpnunion.model.OrderCheck
import fenbevan.free.vpn.proxy.vpnunion.model.PaymentList
import fenbevan.free.vpn.proxy.vpnunion.service.network.ApiService
import unnamed.NetworkManager
import unnamed.OrderCheckRequest
import unnamed.OrderCreateRequest
import unnamed.PackageRequest
import unnamed.PaymentRequest

/**
 * 支付仓库
 */
object PayRespository {

    suspend fun payType(token: String): Result<PaymentList> {
        return try {
            val apiService =
                NetworkManager.createService(ApiService::class.java)
            val response = apiService.payType(params = PaymentRequest(token))

            // A null body makes the code comparison null == 0, which is false, so it falls to the
            // failure branch; only code 0 counts as success.
            if (response.isSuccessful && response.body()?.code == 0) {
                // If data is null, the !! throws a NullPointerException, which the catch below
                // turns into a failure Result rather than letting it escape.
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(
                    Exception(
                        response.body()?.message ?: "获取支付方式失败"
                    )
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun `package`(token: String): Result<List<Goods>> {
        return try {
            val apiService = NetworkManager.createService(ApiService::class.java)
            val response = apiService.`package`(params = PackageRequest(token))

            if (response.isSuccessful && response.body()?.code == 0) {
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "获取套餐列表失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun orderCreate(token: String, package_id: String, pay_type_id: String): Result<Order> {
        return try {
            val apiService = NetworkManager.createService(ApiService::class.java)
            // The arguments go positionally into OrderCreateRequest in the order token, package
            // id, pay type id.
            val response = apiService.orderCreate(params = OrderCreateRequest(token, package_id, pay_type_id))
            if (response.isSuccessful && response.body()?.code == 0) {
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "创建订单失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun orderCheck(token: String, order_no: String): Result<OrderCheck> {
        return try {
            val apiService = NetworkManager.createService(ApiService::class.java)
            val response = apiService.orderCheck(params = OrderCheckRequest(token, order_no))
            if (response.isSuccessful && response.body()?.code == 0) {
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "验证订单失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
