/*
 * Holds one WA201 controller's values as a serializable bean, keyed by ieee and ep. It keeps three
 * temperatures as doubles and the system, swing and power settings as strings. Until a setter
 * runs, the fields keep Java's defaults of 0, 0.0 and null.
 */
package owon.sdk.entity;

/**
 * WA201 air-conditioner controller report and stored state (-1 / "default" = not reported).
 */
public class Wa201ParameterBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * Doubles keep a fractional reading such as 23.5 without rounding.
     */
    private double currentTemper;
    private double heatTemper;
    private double coolTemper;
    /**
     * System, swing and power are kept as text, so any string given is stored unchecked.
     */
    private String system;
    private String swing;
    private String power;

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

    public double getCurrentTemper() {
        return currentTemper;
    }

    public void setCurrentTemper(double currentTemper) {
        this.currentTemper = currentTemper;
    }

    public double getHeatTemper() {
        return heatTemper;
    }

    public void setHeatTemper(double heatTemper) {
        this.heatTemper = heatTemper;
    }

    public double getCoolTemper() {
        return coolTemper;
    }

    public void setCoolTemper(double coolTemper) {
        this.coolTemper = coolTemper;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getSwing() {
        return swing;
    }

    public void setSwing(String swing) {
        this.swing = swing;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
