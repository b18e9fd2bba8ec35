/*
 * Fetches the API address list and the language package, and returns each wrapped in a Result.
 * Each method builds an ApiService through NetworkManager and sends a freshly constructed request.
 * A call succeeds only when the HTTP reply is successful and the body code is 0. Any exception
 * thrown along the way is caught and returned as a failure rather than thrown to the caller.
 */
package fenbevan.free.vpn.proxy.vpnunion.repository

import fenbevan.free.vpn.proxy.vpnunion.model.Api
import fenbevan.free.vpn.proxy.vpnunion.model.Locale
import fenbevan.free.vpn.proxy.vpnunion.service.network.ApiService
import unnamed.ApiURLListRequest
import unnamed.LangPackageRequest
import unnamed.NetworkManager

object ApiRespository {

    suspend fun apiURLList(macId: String): Result<Api> {
        return try {
            val service = NetworkManager.createService(ApiService::class.java)

            val request = ApiURLListRequest()

            val response = service.apiURLList(params = request)

            // A successful HTTP reply whose body code is not 0, or whose body is null, goes to the
            // failure branch.
            if (response.isSuccessful && response.body()?.code == 0) {
                // If data is null, `!!` throws, and the catch below turns that into a failure.
                Result.success(response.body()?.data!!)
            } else {
                // Uses the server's message when there is one, and otherwise a fixed fallback
                // text.
                Result.failure(Exception(response.body()?.message ?: "获取api失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun langPackage(): Result<Locale> {
        return try {
            val service = NetworkManager.createService(ApiService::class.java)

            val request = LangPackageRequest()

            val response = service.langPackage(params = request)

            if (response.isSuccessful && response.body()?.code == 0) {
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "获取api失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
