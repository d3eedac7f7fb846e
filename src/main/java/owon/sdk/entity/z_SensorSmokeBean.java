/*
 * Serializable bean holding a smoke sensor's last status as an int, stored without any check.
 */
package owon.sdk.entity;

/**
 * Stored state of a smoke sensor.
 */
public class z_SensorSmokeBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
