/*
 * Serializable bean carrying one light's brightness as an int, with its ieee and ep.
 * z_SmartLightBean has a field of the same name and type for the stored value.
 */
package owon.sdk.entity;

/**
 * Light brightness report.
 */
public class z_UpdateLightBrightnessBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    private int brightness;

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

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
}
