package fenbevan.free.vpn.proxy.vpnunion.util;

/**
 * An EventBus message between the older screens; SWITCHLANG asks open screens to re-translate.
 */
public class ClassEvent {
    public enum EventType {
        SWITCHLANG
    }

    public final EventType type;
    public String attr;

    public ClassEvent(EventType type) {
        this.type = type;
    }
}
