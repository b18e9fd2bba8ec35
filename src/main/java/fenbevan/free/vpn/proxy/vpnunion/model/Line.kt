/*
 * Immutable record of seven nullable strings, with the is_free, usable and ping values also kept
 * as text.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class Line(
    val id: String?,
    val flag: String?,
    val title: String?,
    val is_free: String?,
    val summary: String?,
    val usable: String?,
    val ping: String?
)
