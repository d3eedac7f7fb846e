/*
 * Holds a batch of power samples as two parallel arrays, where power[i] was taken at time[i]. The
 * length is stored separately, and nothing checks it against either array.
 */
package owon.sdk.entity;

/**
 * Real-time power samples.
 */
public class RealtimePointBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private int length;
    private double[] power;
    private long[] time;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public double[] getPower() {
        return power;
    }

    public void setPower(double[] power) {
        this.power = power;
    }

    public long[] getTime() {
        return time;
    }

    public void setTime(long[] time) {
        this.time = time;
    }
}
