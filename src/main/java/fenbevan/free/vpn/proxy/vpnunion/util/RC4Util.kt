/*
 * Encrypts and decrypts UTF-8 text with the RC4 cipher of the Java Cryptography API, keyed by the
 * UTF-8 bytes of a string, and makes random alphanumeric key strings. Ciphertext is passed around
 * as Base64 or hex text, so decrypt needs the same key and the same encoding flag that encrypt
 * used. Both directions return an empty string on any exception rather than throwing.
 */
package fenbevan.free.vpn.proxy.vpnunion.util

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.asKotlinRandom
import kotlin.text.Charsets
import org.apache.commons.codec.binary.Base64
import org.apache.commons.codec.binary.Hex

object RC4Util {
    fun encrypt(data: String, key: String, useBase64: Boolean = true): String {
        try {
            val cipher = Cipher.getInstance("RC4")
            cipher.init(
                Cipher.ENCRYPT_MODE,
                SecretKeySpec(key.toByteArray(Charsets.UTF_8), "RC4")
            )

            // RC4 keeps the length unchanged: 5 data bytes give 5 bytes, shown as 8 Base64
            // characters or 10 hex characters.
            val encrypted = cipher.doFinal(data.toByteArray(Charsets.UTF_8))

            return if (useBase64) {
                String(Base64.encodeBase64(encrypted), Charsets.UTF_8)
            } else {
                String(Hex.encodeHex(encrypted))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    fun decrypt(encryptedData: String, key: String, isBase64: Boolean = true): String {
        try {
            val cipher = Cipher.getInstance("RC4")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(key.toByteArray(Charsets.UTF_8), "RC4")
            )

            val dataToDecrypt = if (isBase64) {
                Base64.decodeBase64(encryptedData)
            } else {
                // An odd-length or non-hex string makes decodeHex throw, which ends in the
                // empty-string result.
                Hex.decodeHex(encryptedData.toCharArray())
            }

            val decrypted = cipher.doFinal(dataToDecrypt)

            // Malformed UTF-8 is replaced rather than rejected, so a wrong key gives garbled text
            // instead of an error.
            return String(decrypted, Charsets.UTF_8)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    fun generateKey(length: Int = 16): String {
        // The pool has 62 characters, and each one is drawn with SecureRandom; a length of zero or
        // less gives an empty range and so an empty string.
        val charPool = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        val random = SecureRandom().asKotlinRandom()
        return (1..length)
            .map { charPool.random(random) }
            .joinToString("")
    }
}
