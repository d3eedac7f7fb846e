/*
 * Holds one switch-change report for a device: its ieee, its endpoint ep and the new switchgear
 * value, each read and written through plain accessors.
 */
package owon.sdk.entity;

/**
 * Report 50005: a device's switch changed.
 */
public class z_UpdateSwitchgearBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * Held as a String, unlike ep, so callers get the switch value as text rather than as a
     * number.
     */
    private String switchgear;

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

    public String getSwitchgear() {
        return switchgear;
    }

    public void setSwitchgear(String switchgear) {
        this.switchgear = switchgear;
    }
}
