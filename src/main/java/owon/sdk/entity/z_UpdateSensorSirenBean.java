/*
 * Serializable bean carrying one siren report, keyed by ieee and ep. Its option, zone status,
 * duration and start time have the same names and types as z_SensorSirenBean's, so a report can be
 * copied into stored state field by field.
 */
package owon.sdk.entity;

/**
 * Report 50011: siren state.
 */
public class z_UpdateSensorSirenBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    private int option;
    private int zoneStatus;
    /**
     * An int with no unit or range checked here.
     */
    private int duration;
    /**
     * A long, wide enough for an epoch time in milliseconds; nothing here fixes the unit.
     */
    private long startTime;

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

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getZoneStatus() {
        return zoneStatus;
    }

    public void setZoneStatus(int zoneStatus) {
        this.zoneStatus = zoneStatus;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
