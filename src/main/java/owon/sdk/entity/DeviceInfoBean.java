/*
 * Describes one gateway end point: its identifiers, type, name, link and zone ints, and an untyped
 * slot for its state bean. Because the slot is declared Object, a reader must cast it to the
 * concrete bean and handle null when nothing was stored.
 */
package owon.sdk.entity;

/**
 * One device (end point) of the gateway; deviceParameter holds its state bean.
 */
public class DeviceInfoBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * A separate int from ieee and ep; nothing in this bean ties or checks these against each
     * other.
     */
    private int id;
    private int deviceType;
    private String name;
    private int ep;
    private String ieee;
    /**
     * A primitive, so an unset status reads false, the same as an explicit false.
     */
    private boolean linkStatus;
    private int iasZone;
    private int profileid;
    private Object deviceParameter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEp() {
        return ep;
    }

    public void setEp(int ep) {
        this.ep = ep;
    }

    public String getIeee() {
        return ieee;
    }

    public void setIeee(String ieee) {
        this.ieee = ieee;
    }

    public boolean isLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(boolean linkStatus) {
        this.linkStatus = linkStatus;
    }

    public int getIasZone() {
        return iasZone;
    }

    public void setIasZone(int iasZone) {
        this.iasZone = iasZone;
    }

    public int getProfileid() {
        return profileid;
    }

    public void setProfileid(int profileid) {
        this.profileid = profileid;
    }

    public Object getDeviceParameter() {
        return deviceParameter;
    }

    /**
     * Stores the reference as given, so later changes to that object show through
     * getDeviceParameter.
     */
    public void setDeviceParameter(Object deviceParameter) {
        this.deviceParameter = deviceParameter;
    }
}
