/*
 * Fetches the promotion notice and folds the outcome into a Result: success only for an HTTP
 * success with code 0, otherwise a failure carrying the server message or a fixed fallback text.
 */
package unnamed

import fenbevan.free.vpn.proxy.vpnunion.model.Promotion
import fenbevan.free.vpn.proxy.vpnunion.service.network.ApiService

object MiscRepository {

    suspend fun promotion(): Result<Promotion> {
        return try {
            val apiService = NetworkManager.createService(ApiService::class.java)
            val response = apiService.promotion(params = PromotionRequest())
            if (response.isSuccessful && response.body()?.code == 0) {
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "获取公告失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
