/*
 * Holds one server line as plain fields, each with its own getter and setter. Nothing is checked
 * or derived, so each value is whatever the caller set, and an unset field keeps its Java default
 * (null, 0 or false).
 */
package fenbevan.free.vpn.proxy.vpnunion.model;

/**
 * One line (server) of a region, from the line file; the VIP fields come from request 1114
 * (line_group_type 2 = VIP, isunlock 1 unlocked / 2 locked).
 */
public class ChildLineModel {
    private String parentId;
    private int alertId;
    /**
     * Stored as given, with no unit or range applied here; 0 until set.
     */
    private int delay;
    private String lineIp;
    /**
     * 0 until set and stored without any range check.
     */
    private int linePort;
    private String lineName;
    private String lineId;
    /**
     * Only a display flag: setting it clears no other line's flag, so keeping a single selected
     * line is up to the caller.
     */
    private boolean selected;
    private int line_group_type;
    /**
     * 0 until set, which is neither of the two states named in the class comment.
     */
    private int isunlock;
    /**
     * Kept as the raw string and never parsed here.
     */
    private String unlock_time;
    /**
     * Also a string as received; no numeric conversion happens in this class.
     */
    private String line_group_score;
    /**
     * Set on its own, apart from line_group_type: no setter derives one from the other, so a
     * caller that changes either must keep the two in agreement.
     */
    private boolean vip;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getLineIp() {
        return lineIp;
    }

    public void setLineIp(String lineIp) {
        this.lineIp = lineIp;
    }

    public int getLinePort() {
        return linePort;
    }

    public void setLinePort(int linePort) {
        this.linePort = linePort;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getLine_group_type() {
        return line_group_type;
    }

    public void setLine_group_type(int line_group_type) {
        this.line_group_type = line_group_type;
    }

    public int getIsunlock() {
        return isunlock;
    }

    public void setIsunlock(int isunlock) {
        this.isunlock = isunlock;
    }

    public String getUnlock_time() {
        return unlock_time;
    }

    public void setUnlock_time(String unlock_time) {
        this.unlock_time = unlock_time;
    }

    public String getLine_group_score() {
        return line_group_score;
    }

    public void setLine_group_score(String line_group_score) {
        this.line_group_score = line_group_score;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
