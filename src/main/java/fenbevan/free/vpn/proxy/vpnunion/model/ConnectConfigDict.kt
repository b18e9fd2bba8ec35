/*
 * Immutable record pairing a non-null integer local port with nullable text settings; server_port
 * is text here but an integer in ConnectConfigTest.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class ConnectConfigDict(
    val local_port: Int,
    val server_ip: String?,
    val server_port: String?,
    val config: String?
)
