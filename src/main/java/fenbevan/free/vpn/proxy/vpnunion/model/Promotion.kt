/*
 * Holds a list of marquee items, and the list itself may be null.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class Promotion(
    val marquee: List<SimpleMarquee>?,
)
