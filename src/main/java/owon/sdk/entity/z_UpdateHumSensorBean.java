/*
 * Serializable bean carrying one humidity reading as a double, with the ieee and ep of the sensor
 * that sent it; z_SensorHumBean keeps the same value without the address.
 */
package owon.sdk.entity;

/**
 * Humidity report.
 */
public class z_UpdateHumSensorBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ieee;
    private int ep;
    private double hum;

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

    public double getHum() {
        return hum;
    }

    public void setHum(double hum) {
        this.hum = hum;
    }
}
