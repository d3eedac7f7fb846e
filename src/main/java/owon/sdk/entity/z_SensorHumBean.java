package owon.sdk.entity;

/**
 * Stored state of a humidity sensor.
 */
public class z_SensorHumBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private double hum;

    public double getHum() {
        return hum;
    }

    public void setHum(double hum) {
        this.hum = hum;
    }
}
