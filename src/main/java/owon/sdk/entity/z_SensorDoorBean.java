package owon.sdk.entity;

/**
 * Stored state of a door sensor.
 */
public class z_SensorDoorBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
