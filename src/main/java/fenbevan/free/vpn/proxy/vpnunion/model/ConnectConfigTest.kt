/*
 * Immutable record of a nullable server address and a non-null integer port.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class ConnectConfigTest(
    val server_ip: String?,
    val server_port: Int
)
