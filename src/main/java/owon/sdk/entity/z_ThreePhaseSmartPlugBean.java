/*
 * Serializable bean storing a three-phase plug's state by ieee and ep. It holds the switch state
 * as text, a divisor, and power figures for both instantaneous and summed power: a total plus one
 * value per line. Every value is stored exactly as given; nothing here divides by divisor.
 */
package owon.sdk.entity;

/**
 * Stored state of a three-phase plug (type 81); divisor 0 = power cannot be shown.
 */
public class z_ThreePhaseSmartPlugBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    private String switchgear;
    /**
     * Callers that scale by this must test it for 0 first. Dividing a double by 0 gives Infinity
     * or NaN rather than an exception, so a bad result would pass on silently.
     */
    private double divisor;
    /**
     * Nothing here checks that the totals equal the sum of the three per-line values.
     */
    private double inspowertotal;
    private double sumpowertotal;
    /**
     * Per-line instantaneous values for lines one, two and three, stored as doubles.
     */
    private double inspowerone;
    private double inspowertwo;
    private double inspowerthree;
    /**
     * Per-line summed values, in the same one, two, three order as the instantaneous ones.
     */
    private double sumpowerone;
    private double sumpowertwo;
    private double sumpowerthree;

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

    public double getDivisor() {
        return divisor;
    }

    public void setDivisor(double divisor) {
        this.divisor = divisor;
    }

    public double getInspowertotal() {
        return inspowertotal;
    }

    public void setInspowertotal(double inspowertotal) {
        this.inspowertotal = inspowertotal;
    }

    public double getSumpowertotal() {
        return sumpowertotal;
    }

    public void setSumpowertotal(double sumpowertotal) {
        this.sumpowertotal = sumpowertotal;
    }

    public double getInspowerone() {
        return inspowerone;
    }

    public void setInspowerone(double inspowerone) {
        this.inspowerone = inspowerone;
    }

    public double getInspowertwo() {
        return inspowertwo;
    }

    public void setInspowertwo(double inspowertwo) {
        this.inspowertwo = inspowertwo;
    }

    public double getInspowerthree() {
        return inspowerthree;
    }

    public void setInspowerthree(double inspowerthree) {
        this.inspowerthree = inspowerthree;
    }

    public double getSumpowerone() {
        return sumpowerone;
    }

    public void setSumpowerone(double sumpowerone) {
        this.sumpowerone = sumpowerone;
    }

    public double getSumpowertwo() {
        return sumpowertwo;
    }

    public void setSumpowertwo(double sumpowertwo) {
        this.sumpowertwo = sumpowertwo;
    }

    public double getSumpowerthree() {
        return sumpowerthree;
    }

    public void setSumpowerthree(double sumpowerthree) {
        this.sumpowerthree = sumpowerthree;
    }
}
