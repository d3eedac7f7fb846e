/*
 * Serializable bean for the gateway's time zone reply. It holds the same three values as
 * UpdateTimezoneBean (area, daylight-saving flag and float offset), each set and read without
 * checks.
 */
package owon.sdk.entity;

/**
 * Reply 1025 / report 50010: the gateway's time zone.
 */
public class z_GetTimezoneFormSegX3Bean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String area;
    private boolean dst;
    private float timezone;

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

    public float getTimezone() {
        return timezone;
    }

    public void setTimezone(float timezone) {
        this.timezone = timezone;
    }
}
