package fenbevan.free.vpn.proxy.vpnunion.config

/** How traffic is routed: everything through the line, or only what the line's rules pick. */
enum class LineMode(val value: Int) {
    /**
     * The code is kept apart from the ordinal, so reordering the entries keeps each value.
     */
    GLOBAL(0),
    RULE(1)
}
