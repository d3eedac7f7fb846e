/*
 * Pairs the ieee and ep values that name a device with the switch state reported for it, on top of
 * the inherited result flag.
 */
package owon.sdk.entity;

/**
 * Reply 1122 / 1132: switch command result (1 on, 0xff ignore, else off).
 */
public class BaseReturnBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * Read with the codes in the class comment; an unset bean holds 0, which falls in the off
     * case.
     */
    private int switchgear;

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

    public int getSwitchgear() {
        return switchgear;
    }

    public void setSwitchgear(int switchgear) {
        this.switchgear = switchgear;
    }
}
