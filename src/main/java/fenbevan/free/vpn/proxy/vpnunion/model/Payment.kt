/*
 * Holds four nullable strings, with a call_type field also named on Order.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class Payment(
        val id: String?,
        val logo: String?,
        val call_type: String?,
        val title: String?
)
