/*
 * Immutable data record whose nullable text fields sit beside two required nested records.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class ConnectConfig(
    val type: String?,
    val title: String?,
    val content: String?,
    val ignore_server_ids: String?,
    val test: ConnectConfigTest,
    val config: ConnectConfigDict
)
