/*
 * Fetches upgrade information and returns its data as success only for an HTTP success with body
 * code 0; otherwise it returns the body message, or a fixed fallback text, as a failure.
 */
package fenbevan.free.vpn.proxy.vpnunion.repository

import fenbevan.free.vpn.proxy.vpnunion.model.Upgrade
import fenbevan.free.vpn.proxy.vpnunion.service.network.ApiService
import unnamed.NetworkManager
import unnamed.UpgradeRequest

/**
 * 升级仓库
 */
object UpgradeRespository {

    suspend fun upgrade(): Result<Upgrade> {
        // This runs outside the try, so an exception from creating the service propagates to the
        // caller instead of becoming a failure Result.
        val apiService = NetworkManager.createService(ApiService::class.java)
        return try {
            val upgradeRequest = UpgradeRequest()
            val response = apiService.upgrade(params = upgradeRequest)
            if (response.isSuccessful && response.body()?.code == 0) {
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "获取升级信息失败"))
            }
        }catch (e: Exception) {
            Result.failure(e)
        }
    }
}
