/*
 * Holds the three-phase power reply for one device endpoint: the ieee and ep, a type selector, and
 * one double per supply line, each read and written through plain getters and setters.
 */
package owon.sdk.entity;

/**
 * Reply 1141: three-phase power per line (type 0 = instantaneous, else summed).
 */
public class z_UpdateThreePhasePowerBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * Check this before reading line1 to line3, because the same three fields carry either kind of
     * figure depending on it.
     */
    private int type;
    /**
     * One value per supply line, in the order line1, line2, line3.
     */
    private double line1;
    private double line2;
    private double line3;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLine1() {
        return line1;
    }

    public void setLine1(double line1) {
        this.line1 = line1;
    }

    public double getLine2() {
        return line2;
    }

    public void setLine2(double line2) {
        this.line2 = line2;
    }

    public double getLine3() {
        return line3;
    }

    public void setLine3(double line3) {
        this.line3 = line3;
    }
}
