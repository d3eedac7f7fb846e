/*
 * Serializable bean holding an SOS button's last status as an int, stored without any check.
 */
package owon.sdk.entity;

/**
 * Stored state of an SOS button.
 */
public class z_SensorSOSTriggerBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
