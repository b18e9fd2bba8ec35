/*
 * Wraps a single url string; as a data class, equality and hashCode compare it.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class URL(
    val url: String
)
