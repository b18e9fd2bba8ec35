/*
 * Reverses the request-side encoding on each response. The body text is RC4-decrypted with a fixed
 * key, Base64-decoded and rebuilt as a UTF-8 JSON body, the exact inverse of EncryptInterceptor's
 * Base64-then-RC4 order, so both must use the same key. Requests pass through unchanged, and any
 * failure leaves the raw text in place.
 */
package fenbevan.free.vpn.proxy.vpnunion.service.network

import android.util.Base64

import fenbevan.free.vpn.proxy.vpnunion.util.RC4Util

import kotlin.text.Charsets

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class DecryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The request is forwarded untouched; only the response that comes back is rewritten.
        val response = chain.proceed(originalRequest)

        val responseBody = response.body
        // string() reads the whole body and closes it, so every path below must attach a fresh
        // body built from originalResponse.
        responseBody?.let { body ->
            val originalResponse = body.string()
            try {
                // 解密
                if (originalResponse.isNotEmpty()) {
                    val decryptedData = RC4Util.decrypt(
                        originalResponse,
                        "YOUR_RC4_KEY"
                    )
                    // Text that is not valid Base64 makes this throw IllegalArgumentException,
                    // which lands in the catch below.
                    val base64Decoded = Base64.decode(decryptedData, Base64.NO_WRAP)
                    val decodedData = String(base64Decoded, Charsets.UTF_8)
                    // The rebuilt body is always labelled JSON, whatever content type the server
                    // sent.
                    val jsonMediaType = "application/json; charset=utf-8".toMediaType()
                    val decodedResponseBody = decodedData.toResponseBody(jsonMediaType)

                    // 重建响应
                    return response.newBuilder()
                        .body(decodedResponseBody)
                        .build()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The body has been read: an empty or undecodable one is handed on as it came.
            return response.newBuilder()
                .body(originalResponse.toResponseBody(body.contentType()))
                .build()
        }

        // Reached only when the response has no body at all.
        return response
    }
}
