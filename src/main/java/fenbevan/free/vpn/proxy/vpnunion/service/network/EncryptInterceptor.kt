/*
 * Encodes each POST body before it leaves. The body's UTF-8 text is Base64-encoded, RC4-encrypted
 * with a fixed key and sent as the new body, steps that DecryptInterceptor mirrors in reverse on
 * responses. Other methods, bodiless requests and empty bodies go out as they came.
 */
package fenbevan.free.vpn.proxy.vpnunion.service.network

import android.util.Base64

import com.google.gson.Gson

import fenbevan.free.vpn.proxy.vpnunion.util.RC4Util

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class EncryptInterceptor : Interceptor {
    private val gson = Gson()
    private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    private val RC4_KEY = "YOUR_RC4_KEY"

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.method == "POST") {
            request.body?.let { body ->
                val buffer = okio.Buffer()
                // Copying into a buffer is how the RequestBody's bytes are read as text.
                body.writeTo(buffer)
                val originalJson = buffer.readUtf8()

                if (originalJson.isNotEmpty()) {
                    // NO_WRAP keeps the Base64 on one line; for example, the body {} becomes e30=
                    // before encryption.
                    val base64Encoded = Base64.encodeToString(
                        originalJson.toByteArray(),
                        Base64.NO_WRAP
                    )
                    val encrypted = RC4Util.encrypt(
                        base64Encoded,
                        RC4_KEY
                    )

                    val newBody = encrypted.toRequestBody(JSON_MEDIA_TYPE)
                    // post() swaps only the body, keeping the URL and headers.
                    request = request.newBuilder()
                        .post(newBody)
                        .build()
                }
            }
        }

        return chain.proceed(request)
    }
}
