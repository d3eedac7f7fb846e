/*
 * Holds one temperature report for a device: its ieee, its endpoint ep and the reading temp, each
 * read and written through plain accessors.
 */
package owon.sdk.entity;

/**
 * Temperature report.
 */
public class z_UpdateTempSensorBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    /**
     * A double, so fractional readings keep their decimals.
     */
    private double temp;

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

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }
}
