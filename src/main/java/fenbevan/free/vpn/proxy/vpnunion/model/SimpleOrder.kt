/*
 * Order summary fields, all nullable strings; `package` is backticked because it is a Kotlin
 * keyword.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class SimpleOrder (
    val order_no: String?,
    val money: String?,
    val currency: String?,
    val `package`: String?,
)
