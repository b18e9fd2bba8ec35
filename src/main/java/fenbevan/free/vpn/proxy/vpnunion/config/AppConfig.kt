package fenbevan.free.vpn.proxy.vpnunion.config

import fenbevan.free.vpn.proxy.vpnunion.util.DeviceIdUtil

/**
 * LANG is read from DeviceIdUtil when this object is first used, not at app start, and it may be
 * null.
 */
object AppConfig {
    /**
     * The code of the language the app shows: at start the stored choice (or the device's language
     * in the stored list), so a start that finds its language package up to date shows it too.
     */
    var LANG: String? = DeviceIdUtil.getLocale()
}
