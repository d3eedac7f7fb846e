/*
 * Holds one power reading and its timestamp. The two-argument constructor fills both fields, while
 * the no-argument one leaves power 0.0 and time 0 for the setters.
 */
package owon.sdk.entity;

/**
 * One real-time power sample: power and the time it was taken.
 */
public class InstantaneousPowerBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private double power;
    private long time;

    public InstantaneousPowerBean() {
    }

    public InstantaneousPowerBean(double power, long time) {
        this.power = power;
        this.time = time;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
