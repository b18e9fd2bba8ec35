/*
 * Carries an order's nullable fields; `package` needs backquotes because package is a Kotlin
 * keyword.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class Order(

        val username:String?,
        val order_no: String?,
        val money: String?,
        val currency: String?,
        val `package`: String?,
        val param: URL?,
        val call_type: String?
)
