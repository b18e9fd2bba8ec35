/*
 * Declares the app's server calls as a Retrofit interface. Every method is a suspend POST whose
 * target comes from a @Url parameter that defaults to a NetworkConfig constant, and whose request
 * object is sent as the body. Each returns the raw Retrofit Response around an ApiResponse
 * wrapper, so callers check both the HTTP status and the wrapper's payload. Call sites can pass
 * only params by name and let the Kotlin default fill in the url.
 */
package fenbevan.free.vpn.proxy.vpnunion.service.network

import fenbevan.free.vpn.proxy.vpnunion.config.NetworkConfig
import fenbevan.free.vpn.proxy.vpnunion.model.Api
import fenbevan.free.vpn.proxy.vpnunion.model.ConnectConfig
import fenbevan.free.vpn.proxy.vpnunion.model.Goods
import fenbevan.free.vpn.proxy.vpnunion.model.Line
import fenbevan.free.vpn.proxy.vpnunion.model.Locale
import fenbevan.free.vpn.proxy.vpnunion.model.Order
import fenbevan.free.vpn.proxy.vpnunion.model.OrderCheck
import fenbevan.free.vpn.proxy.vpnunion.model.PaymentList
import fenbevan.free.vpn.proxy.vpnunion.model.Promotion
import fenbevan.free.vpn.proxy.vpnunion.model.Upgrade

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

import unnamed.ApiResponse
import unnamed.ApiURLListRequest
import unnamed.ChangePasswordRequest
import unnamed.ConnectConfigRequest
import unnamed.LangPackageRequest
import unnamed.LinesRequest
import unnamed.LoginRequest
import unnamed.Operate
import unnamed.OrderCheckRequest
import unnamed.OrderCreateRequest
import unnamed.PackageRequest
import unnamed.PaymentRequest
import unnamed.PromotionRequest
import unnamed.ReceiveRequest
import unnamed.RegisterRequest
import unnamed.UpgradeRequest
import unnamed.User
import unnamed.UserInfoRequest

interface ApiService {
    @POST
    suspend fun apiURLList(
        @Url url: String = NetworkConfig.API_URL_LIST,
        @Body params: ApiURLListRequest
    ): Response<ApiResponse<Api>>

    @POST
    suspend fun langPackage(
        @Url url: String = NetworkConfig.LANG_PACKAGE,
        @Body params: LangPackageRequest,
    ): Response<ApiResponse<Locale>>

    @POST
    suspend fun login(
        @Url url: String = NetworkConfig.LOGIN,
        @Body params: LoginRequest
    ): Response<ApiResponse<User>>

    @POST
    suspend fun register(
        @Url url: String = NetworkConfig.REGISTER,
        @Body params: RegisterRequest
    ): Response<ApiResponse<User>>

    /**
     * The payload is a whole List of Line, decoded from a single response rather than fetched item
     * by item.
     */
    @POST
    suspend fun lineList(
        @Url url: String = NetworkConfig.LINE_LIST,
        @Body params: LinesRequest
    ): Response<ApiResponse<List<Line>>>

    @POST
    suspend fun connectConfig(
        @Url url: String = NetworkConfig.CONNECT_INFO,
        @Body params: ConnectConfigRequest
    ): Response<ApiResponse<ConnectConfig>>

    @POST
    suspend fun getUserInfo(
        @Url url: String = NetworkConfig.USER_INFO,
        @Body params: UserInfoRequest
    ): Response<ApiResponse<User>>

    /**
     * Unlike the account calls around it, this answers with an Operate rather than a User, so its
     * result needs separate handling.
     */
    @POST
    suspend fun password(
        @Url url: String = NetworkConfig.CHANGE_PASSWORD,
        @Body params: ChangePasswordRequest
    ): Response<ApiResponse<Operate>>

    @POST
    suspend fun promotion(
        @Url url: String = NetworkConfig.PROMOTION,
        @Body params: PromotionRequest
    ): Response<ApiResponse<Promotion>>

    /**
     * Backticks are required because package is a Kotlin keyword, and call sites must write the
     * name the same way.
     */
    @POST
    suspend fun `package`(
        @Url url: String = NetworkConfig.PACKAGE,
        @Body params: PackageRequest
    ): Response<ApiResponse<List<Goods>>>

    @POST
    suspend fun orderCheck(
        @Url url: String = NetworkConfig.ORDER_CHECK,
        @Body params: OrderCheckRequest
    ): Response<ApiResponse<OrderCheck>>

    @POST
    suspend fun orderCreate(
        @Url url: String = NetworkConfig.ORDER_CREATE,
        @Body params: OrderCreateRequest
    ): Response<ApiResponse<Order>>

    @POST
    suspend fun upgrade(
        @Url url: String = NetworkConfig.UPGRADE,
        @Body params: UpgradeRequest
    ): Response<ApiResponse<Upgrade>>

    /**
     * Like login, register and getUserInfo, this answers with a User, so the same User handling
     * serves all four calls.
     */
    @POST
    suspend fun receive(
        @Url url: String = NetworkConfig.RECEIVE,
        @Body params: ReceiveRequest
    ): Response<ApiResponse<User>>

    @POST
    suspend fun payType(
        @Url url: String = NetworkConfig.PAY_TYPE,
        @Body params: PaymentRequest
    ): Response<ApiResponse<PaymentList>>

}
