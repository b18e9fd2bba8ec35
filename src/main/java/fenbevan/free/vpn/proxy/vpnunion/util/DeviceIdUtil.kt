package fenbevan.free.vpn.proxy.vpnunion.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceIdUtil {

    /** The device's id (ANDROID_ID), empty when the system gives none. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * The code of the language to show: the one the user chose, else the one of the stored locale
     * list that matches the device's language; null when none matches.
     */
    fun getLocale(): String? {
        StorageUtil.getCustomLocale()?.code?.let { return it }
        val device = java.util.Locale.getDefault()
        val tags = listOf(device.toLanguageTag(), device.language)
        return StorageUtil.getLocaleDict()?.firstOrNull { dict ->
            val codes = dict.codes?.split(",")?.map { it.trim() } ?: emptyList()
            tags.any { it == dict.code || it in codes }
        }?.code
    }
}
