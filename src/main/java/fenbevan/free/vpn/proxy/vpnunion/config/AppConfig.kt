package fenbevan.free.vpn.proxy.vpnunion.config

object AppConfig {
    /** The code of the language the app shows; null until one is chosen or found. */
    var LANG: String? = null
}
