/*
 * Serializable bean carrying one light's colour temperature as an int, with its ieee and ep.
 */
package owon.sdk.entity;

/**
 * Light colour temperature report.
 */
public class z_UpdateLightColorTempbean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * Spelled colorTemp here but colortemp in z_SmartLightBean, so copying by field name will not
     * match the two.
     */
    private int colorTemp;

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

    public int getColorTemp() {
        return colorTemp;
    }

    public void setColorTemp(int colorTemp) {
        this.colorTemp = colorTemp;
    }
}
