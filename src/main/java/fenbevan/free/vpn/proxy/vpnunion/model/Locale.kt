/*
 * Immutable record holding two non-null strings, md5 and zip, with no defaults.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class Locale(
    val md5: String,
    val zip: String
)
