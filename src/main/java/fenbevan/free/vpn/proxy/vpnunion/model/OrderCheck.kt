/*
 * Pairs a non-null User with a non-null SimpleOrder as one value.
 */
package fenbevan.free.vpn.proxy.vpnunion.model

import unnamed.User

data class OrderCheck(
        val userInfo: User,
        val orderInfo: SimpleOrder
)
