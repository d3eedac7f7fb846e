/*
 * Holds one polling-list row. Each of ieees, eps, deviceTypes and zoneTypes holds a single String
 * or int for that row, so a polling list is a list of these beans.
 */
package owon.sdk.entity;

/**
 * One row of the polling list (DeviceDatabase.getSendArgs).
 */
public class SendArgsBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieees;
    private int eps;
    private int deviceTypes;
    private int zoneTypes;

    public String getIeees() {
        return ieees;
    }

    public void setIeees(String ieees) {
        this.ieees = ieees;
    }

    public int getEps() {
        return eps;
    }

    public void setEps(int eps) {
        this.eps = eps;
    }

    public int getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(int deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    public int getZoneTypes() {
        return zoneTypes;
    }

    public void setZoneTypes(int zoneTypes) {
        this.zoneTypes = zoneTypes;
    }
}
