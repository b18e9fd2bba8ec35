/*
 * Wraps three remote calls (line list, connection config, password change), each building a
 * service through NetworkManager, sending a request object and turning the reply into a Result. A
 * call succeeds only when the HTTP response is successful and the body's code is 0, and then it
 * returns the body's data. Otherwise the body's message, or a fixed fallback text, becomes the
 * failure, and any thrown exception is caught and returned as a failure too.
 */
package fenbevan.free.vpn.proxy.vpnunion.repository

import fenbevan.free.vpn.proxy.vpnunion.model.ConnectConfig
import fenbevan.free.vpn.proxy.vpnunion.model.Line
import fenbevan.free.vpn.proxy.vpnunion.service.network.ApiService
import unnamed.ChangePasswordRequest
import unnamed.ConnectConfigRequest
import unnamed.LinesRequest
import unnamed.NetworkManager
import unnamed.Operate

/**
 * Holds no state; each call creates its own service instance.
 */
object LineRespository {

    suspend fun lineList(): Result<List<Line>> {
        return try {
            val apiService=  NetworkManager.createService(ApiService::class.java)

            // The first parameter of the service call keeps its default value
            val response = apiService.lineList(params = LinesRequest())
            val apiResponse = response.body()
            if (response.isSuccessful && apiResponse?.code == 0) {
                // A code-0 body with null data throws here, and the catch below returns that as a
                // failure.
                Result.success(apiResponse.data!!)
            }else{
                Result.failure(Exception(apiResponse?.message ?: "获取列表失败"))
            }
        }catch (e:Exception){
            Result.failure(e)
        }
    }

    suspend fun connect_info(
        lineId: String,
        token:String,
        mode: String,
        ignoreServerIds : String
    ): Result<ConnectConfig> {
        try {
            val apiService=  NetworkManager.createService(ApiService::class.java)
            // The request is built with mode before token, unlike this function's parameter order.
            val response = apiService.connectConfig(params = ConnectConfigRequest(lineId,mode, token,ignoreServerIds))
            val apiResponse = response.body()
            if (response.isSuccessful && apiResponse?.code == 0) {
                return Result.success(apiResponse.data!!)
            }else{
                // On a non-2xx reply the body is null, so the fallback text is used rather than a
                // server message.
                return  Result.failure(Exception(apiResponse?.message ?: "获取配置失败"))
            }

        }catch (e:Exception){
            return Result.failure(e)
        }

    }

    suspend fun password(oldPassword: String, newPassword:String, token: String): Result<Operate> {
        try {
            val apiService=  NetworkManager.createService(ApiService::class.java)
            val response = apiService.password(params = ChangePasswordRequest(oldPassword, newPassword, token))
            val apiResponse = response.body()
            if (response.isSuccessful && apiResponse?.code == 0) {
                return Result.success(apiResponse.data!!)
            }else{
                return  Result.failure(Exception(apiResponse?.message ?: "修改失败"))
            }

        }catch (e:Exception){
            return Result.failure(e)
        }
    }

}
