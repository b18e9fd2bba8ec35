package fenbevan.free.vpn.proxy.vpnunion.ui;

/** The free tab of NewLineActivity: the same region list and choice as Line1Fragment. */
public class Line2Fragment extends Line1Fragment {
}
