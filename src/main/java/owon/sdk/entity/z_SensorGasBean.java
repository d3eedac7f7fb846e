package owon.sdk.entity;

/**
 * Stored state of a gas sensor.
 */
public class z_SensorGasBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
