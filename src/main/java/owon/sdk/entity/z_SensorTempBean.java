/*
 * Serializable bean holding a temperature sensor's last reading as a double, stored without range
 * checks.
 */
package owon.sdk.entity;

/**
 * Stored state of a temperature sensor.
 */
public class z_SensorTempBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private double temp;

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }
}
