/*
 * Groups seventeen named endpoints, none declared nullable: sixteen typed URL and one typed Link.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

/**
 * `package` is backquoted because package is a reserved Kotlin keyword.
 */
data class Path(

        val login: URL,
        val change_password: URL,
        val buy_list: URL,
        val register: URL,
        val line_list: URL,
        val pay_type: URL,
        val `package`: URL,
        val order_create: URL,
        val lang_package: URL,
        val upgrade: URL,
        val promotion: URL,
        val order_check: URL,
        val user_info: URL,
        val user_bind: URL,
        val receive: URL,
        val link:Link,
        val connect_info: URL
)
