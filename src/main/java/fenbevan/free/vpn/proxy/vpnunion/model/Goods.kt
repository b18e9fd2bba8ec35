/*
 * Immutable record of nine nullable text fields, so amounts and durations stay strings, not
 * numbers.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class Goods(
    val id: String?,
    val name: String?,
    val summary: String?,
    val duration: String?,
    val money: String?,
    val original_money: String?,
    val hot: String?,
    val package_id: String?,
    val currency: String?
)
