package unnamed

/**
 * The signed-in account. usertype "0" is a guest (device) account, "1" a registered one and 2 or
 * more a paid one; left_time is the time left in seconds; received is "1" once the free time was
 * taken.
 */
data class User(
    val user: String?,
    val username: String?,
    val token: String?,
    val usertype: String?,
    val left_time: Long?,
    val vip_time_: String?,
    val received: String?
)
