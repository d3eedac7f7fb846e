/*
 * Holds one PCT501 thermostat's state, keyed by ieee and ep. It stores three temperatures as
 * doubles, hold duration, display mode and humidity as ints, and fan mode, mode, system and
 * working as strings. The not-reported markers in the class comment are conventions of whoever
 * fills the bean. Java defaults differ from them, so a fresh bean holds 0, 0.0 and null rather
 * than -1, "default" or 255.
 */
package owon.sdk.entity;

/**
 * PCT501 thermostat report and stored state (-1 / "default" / 255 = not reported).
 */
public class Pct501ParameterBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * Doubles keep fractional temperatures such as 21.5 exactly as given; no rounding or unit
     * conversion happens here.
     */
    private double coolTemper;
    private double currentTemper;
    private double heatTemper;
    private int holdDuration;
    /**
     * Free-form strings; nothing limits them to known mode names, and null means never set.
     */
    private String fanMode;
    private String mode;
    private String system;
    private String working;
    private int displayMode;
    /**
     * An int, so any fractional humidity must be rounded or truncated before it is passed to
     * setHumidity.
     */
    private int humidity;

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

    public double getCoolTemper() {
        return coolTemper;
    }

    public void setCoolTemper(double coolTemper) {
        this.coolTemper = coolTemper;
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

    public int getHoldDuration() {
        return holdDuration;
    }

    public void setHoldDuration(int holdDuration) {
        this.holdDuration = holdDuration;
    }

    public String getFanMode() {
        return fanMode;
    }

    public void setFanMode(String fanMode) {
        this.fanMode = fanMode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getWorking() {
        return working;
    }

    public void setWorking(String working) {
        this.working = working;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }
}
