/*
 * Sends account calls to the server and turns each answer into a Result<User>. Each method builds
 * an ApiService through NetworkManager, sends one request object and succeeds only when the HTTP
 * call succeeded and the body's code is 0. Otherwise the failure carries the body's message, or a
 * fixed fallback text when there is none. Exceptions thrown inside the try become failures, so
 * callers get a Result rather than a throw.
 */
package unnamed

import fenbevan.free.vpn.proxy.vpnunion.service.network.ApiService

object UserRepository {

    suspend fun login(username: String, password: String, token: String): Result<User> {
        return try {
            val apiService = NetworkManager.createService(ApiService::class.java)
            val response = apiService.login(params = LoginRequest(username, password, token))
            if (response.isSuccessful && response.body()?.code == 0) {
                // With code 0 but no data, the !! throws a NullPointerException, which the catch
                // below returns as a failure.
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "登录失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun register(username: String, password: String): Result<User> {
        return try {
            val apiService = NetworkManager.createService(ApiService::class.java)
            // Registration sends no token, unlike login; the info and receive calls below send
            // only the token.
            val response = apiService.register(params = RegisterRequest(username, password))
            if (response.isSuccessful && response.body()?.code == 0) {
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "注册失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getUserInfo(token: String): Result<User> {
        return try {
            val apiService = NetworkManager.createService(ApiService::class.java)
            val response = apiService.getUserInfo(params = UserInfoRequest(token))
            if (response.isSuccessful && response.body()?.code == 0) {
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "获取用户信息失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun receive(token: String): Result<User> {
        return try {
            val apiService = NetworkManager.createService(ApiService::class.java)
            val response = apiService.receive(params = ReceiveRequest(token))
            if (response.isSuccessful && response.body()?.code == 0) {
                Result.success(response.body()?.data!!)
            } else {
                Result.failure(Exception(response.body()?.message ?: "领取失败"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
