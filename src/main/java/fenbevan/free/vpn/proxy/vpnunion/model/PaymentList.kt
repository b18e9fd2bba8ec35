/*
 * Wraps the Payment entries in one list field that cannot be null.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class PaymentList(
    val list: List<Payment>
)
