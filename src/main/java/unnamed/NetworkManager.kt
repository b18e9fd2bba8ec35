package unnamed

import fenbevan.free.vpn.proxy.vpnunion.config.NetworkConfig
import fenbevan.free.vpn.proxy.vpnunion.service.network.DecryptInterceptor
import fenbevan.free.vpn.proxy.vpnunion.service.network.EncryptInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkManager {
    /** False once every stored domain failed; the screens then refuse to send requests. */
    var networkIsVailed = true

    /**
     * One client serves every service; interceptors run in the order added, encrypt before
     * decrypt.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(EncryptInterceptor())
        .addInterceptor(DecryptInterceptor())
        .build()

    /** Builds the service on the BASE_URL in use now, which the splash may change. */
    fun <T> createService(service: Class<T>): T {
        // A new Retrofit is built per call, so a later BASE_URL change reaches services created
        // after it, not earlier ones.
        return Retrofit.Builder()
            .baseUrl(NetworkConfig.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}
