/*
 * Serializable bean holding one light sensor's illumination as an int, keyed by ieee and ep.
 */
package owon.sdk.entity;

/**
 * Illumination report and stored state of a light sensor.
 */
public class z_SensorIlluminationBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * A whole number; no unit or range is enforced here.
     */
    private int illumination;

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

    public int getIllumination() {
        return illumination;
    }

    public void setIllumination(int illumination) {
        this.illumination = illumination;
    }
}
