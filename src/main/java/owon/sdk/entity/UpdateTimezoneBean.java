/*
 * Carries one time zone report as a serializable bean: a float offset, an area string and a
 * daylight-saving flag, each set and read without checks.
 */
package owon.sdk.entity;

/**
 * Time zone report.
 */
public class UpdateTimezoneBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * A float, so a fractional offset such as 5.5 is kept as is.
     */
    private float timezone;
    private String area;
    private boolean dst;

    public float getTimezone() {
        return timezone;
    }

    public void setTimezone(float timezone) {
        this.timezone = timezone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isDst() {
        return dst;
    }

    public void setDst(boolean dst) {
        this.dst = dst;
    }
}
