/*
 * Holds what the login reply carries: a session string, the device's type, version, MAC and model
 * text, plus area, time-zone and daylight-saving settings.
 */
package owon.sdk.entity;

/**
 * Reply 1017 (login).
 */
public class LoginBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setSession is called; nothing here checks result before it is read.
     */
    private String session;
    private int deviceType;
    private String version;
    private String mac;
    private String area;
    /**
     * A float, so fractional values such as 5.5 are kept; the setter applies no range check.
     */
    private float timezone;
    /**
     * false until setDst is called, so a bean that was never filled reads as no daylight saving.
     */
    private boolean dst;
    private String devModel;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public float getTimezone() {
        return timezone;
    }

    public void setTimezone(float timezone) {
        this.timezone = timezone;
    }

    public boolean isDst() {
        return dst;
    }

    public void setDst(boolean dst) {
        this.dst = dst;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }
}
