/*
 * Serializable bean carrying one zone sensor's status report, keyed by ieee and ep, with the zone
 * type and status as ints.
 */
package owon.sdk.entity;

/**
 * Report 50004 / 60000: IAS zone sensor status.
 */
public class z_UpdateSensorBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * Kept as a raw int; the bean does not map it to a sensor class, which is left to the reader.
     */
    private int zoneType;
    private int status;

    public String getIeee() {
        return ieee;
    }

    public void setIeee(String ieee) {
        this.ieee = ieee;
    }

    public int getEp() {
        return ep;
    }

    public void setEp(int ep) {
        this.ep = ep;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
