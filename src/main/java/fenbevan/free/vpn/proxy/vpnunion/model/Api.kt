package fenbevan.free.vpn.proxy.vpnunion.model

/**
 * The API list: the domains to try in turn, and the path of every call.
 */
data class Api(
    val domain: List<String>,
    val path: Path
)
