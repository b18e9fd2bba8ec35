/*
 * Holds one locale entry as nullable strings; only codes can be reassigned after construction.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class LocaleDict (
        val flag:String?,
        val code:String?,
        val label:String?,
        var codes:String?
)
