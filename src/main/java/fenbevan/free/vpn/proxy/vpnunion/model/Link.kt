/*
 * Record of six text fields that all default to empty; only register and privacy can be
 * reassigned.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

data class Link(
    var register: String = "",
    var privacy: String = "",
    val auto_login: String = "",
    val changepassword: String = "",
    val help: String = "",
    val customer: String = ""
)
