/*
 * Serializable bean storing a light's state by ieee and ep. It holds the switch state as a string
 * and the brightness and colour temperature as ints; the brightness and colour-temperature report
 * beans carry these two values separately.
 */
package owon.sdk.entity;

/**
 * Stored state of a light.
 */
public class z_SmartLightBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * The switch state is kept as text, so whatever string is given is stored as is.
     */
    private String switchgear;
    private int brightness;
    /**
     * Spelled colortemp here but colorTemp in z_UpdateLightColorTempbean, so copying by field name
     * will not match the two.
     */
    private int colortemp;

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

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getColortemp() {
        return colortemp;
    }

    public void setColortemp(int colortemp) {
        this.colortemp = colortemp;
    }
}
