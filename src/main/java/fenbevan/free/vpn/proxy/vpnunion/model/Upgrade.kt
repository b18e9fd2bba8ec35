/*
 * Upgrade details as nullable strings, plus an Int that cannot be null.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class Upgrade (
    val summary: String?,
    val down_load_url: String?,
    val force: String?,
    val up: Int,
)
