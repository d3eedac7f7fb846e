/*
 * Carries one page of HVAC devices as seven parallel arrays, where index i of each array belongs
 * to the same device, plus start, length and total counters. Rebuilding one device means reading
 * the same index from every array, so each array needs at least that many entries.
 */
package owon.sdk.entity;

/**
 * One page of the HVAC device list (parallel arrays).
 */
public class HvacDeviceListReturnBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * Stored as given; the setters compare these counters neither with each other nor with the
     * array lengths.
     */
    private int start;
    private int length;
    private int total;
    private int[] deviceType;
    private String[] name;
    private int[] ep;
    private String[] ieee;
    private boolean[] linkStatus;
    private int[] iasZone;
    private int[] profileid;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Each getter returns the stored array itself, so writing into it changes this bean too.
     */
    public int[] getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int[] deviceType) {
        this.deviceType = deviceType;
    }

    public String[] getName() {
        return name;
    }

    public void setName(String[] name) {
        this.name = name;
    }

    public int[] getEp() {
        return ep;
    }

    public void setEp(int[] ep) {
        this.ep = ep;
    }

    public String[] getIeee() {
        return ieee;
    }

    public void setIeee(String[] ieee) {
        this.ieee = ieee;
    }

    public boolean[] getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(boolean[] linkStatus) {
        this.linkStatus = linkStatus;
    }

    public int[] getIasZone() {
        return iasZone;
    }

    public void setIasZone(int[] iasZone) {
        this.iasZone = iasZone;
    }

    public int[] getProfileid() {
        return profileid;
    }

    public void setProfileid(int[] profileid) {
        this.profileid = profileid;
    }
}
