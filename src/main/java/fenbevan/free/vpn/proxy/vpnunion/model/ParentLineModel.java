package fenbevan.free.vpn.proxy.vpnunion.model;

import java.util.List;

/**
 * A region of the line file (line_region_*) with its lines.
 */
public class ParentLineModel {
    private String arrName;
    private String icon;
    private String myId;
    /**
     * This may be null as well as empty. isAvailable treats both as having no lines, so check it
     * before reading the list.
     */
    private List<ChildLineModel> lineArr;
    /**
     * This is a display mark only. Line1Fragment marks its rows by the stored line_group_id, not
     * by this flag.
     */
    private boolean selected;

    public String getArrName() {
        return arrName;
    }

    public void setArrName(String arrName) {
        this.arrName = arrName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public List<ChildLineModel> getLineArr() {
        return lineArr;
    }

    public void setLineArr(List<ChildLineModel> lineArr) {
        this.lineArr = lineArr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A region can be chosen when it has at least one line to connect to. */
    public boolean isAvailable() {
        return lineArr != null && !lineArr.isEmpty();
    }
}
