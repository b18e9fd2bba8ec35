/*
 * One marquee entry: display text and a link, both nullable.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class SimpleMarquee(
    val text: String?,
    val link_url: String?,
)
