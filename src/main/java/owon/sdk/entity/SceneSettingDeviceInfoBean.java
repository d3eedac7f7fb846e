/*
 * Describes one device row in a scene: identity and capability ints, and eight Attribute fields
 * that each wrap a single int. Wrapping the int lets a scene tell an attribute it leaves alone
 * (null) from one it sets to 0 (new Attribute(0)), which a bare int field could not do.
 */
package owon.sdk.entity;

/**
 * One device row of the scene editor: its identity, colour capability and the attribute values the
 * scene sets (null = the scene leaves that attribute alone).
 */
public class SceneSettingDeviceInfoBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    /** One attribute value of a scene entry. */
    public static class Attribute implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private int value;

        /**
         * Leaves value at 0, so it sets the attribute to 0 rather than leaving it alone; only a
         * null field means untouched.
         */
        public Attribute() {
        }

        public Attribute(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    private int deviceType;
    private int colorCapability;
    /**
     * Stored under the field name ctOrRgbMode but reached through getCTorRGBMode and
     * setCTorRGBMode. Bean tools that derive property names from accessors therefore see
     * CTorRGBMode, not the field name.
     */
    private int ctOrRgbMode;
    private String deviceName;
    private String ieee;
    private int ep;
    /**
     * A primitive, so unlike the Attribute fields it has no unset state and reads false until set.
     */
    private boolean linkStatus;
    private Attribute switchStatus;
    private Attribute levelStatus;
    private Attribute systemMode;
    private Attribute securityMode;
    private Attribute heatSetpoint;
    private Attribute coolSetpoint;
    private Attribute lightXAttribute;
    private Attribute lightYAttribute;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getColorCapability() {
        return colorCapability;
    }

    public void setColorCapability(int colorCapability) {
        this.colorCapability = colorCapability;
    }

    public int getCTorRGBMode() {
        return ctOrRgbMode;
    }

    public void setCTorRGBMode(int ctOrRgbMode) {
        this.ctOrRgbMode = ctOrRgbMode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIeee() {
        return ieee;
    }

    public void setIeee(String ieee) {
        this.ieee = ieee;
    }

    public int getEp() {
        return ep;
    }

    public void setEp(int ep) {
        this.ep = ep;
    }

    public boolean isLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(boolean linkStatus) {
        this.linkStatus = linkStatus;
    }

    public Attribute getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(Attribute switchStatus) {
        this.switchStatus = switchStatus;
    }

    public Attribute getLevelStatus() {
        return levelStatus;
    }

    public void setLevelStatus(Attribute levelStatus) {
        this.levelStatus = levelStatus;
    }

    public Attribute getSystemMode() {
        return systemMode;
    }

    public void setSystemMode(Attribute systemMode) {
        this.systemMode = systemMode;
    }

    public Attribute getSecurityMode() {
        return securityMode;
    }

    public void setSecurityMode(Attribute securityMode) {
        this.securityMode = securityMode;
    }

    public Attribute getHeatSetpoint() {
        return heatSetpoint;
    }

    public void setHeatSetpoint(Attribute heatSetpoint) {
        this.heatSetpoint = heatSetpoint;
    }

    public Attribute getCoolSetpoint() {
        return coolSetpoint;
    }

    public void setCoolSetpoint(Attribute coolSetpoint) {
        this.coolSetpoint = coolSetpoint;
    }

    public Attribute getLightXAttribute() {
        return lightXAttribute;
    }

    public void setLightXAttribute(Attribute lightXAttribute) {
        this.lightXAttribute = lightXAttribute;
    }

    public Attribute getLightYAttribute() {
        return lightYAttribute;
    }

    public void setLightYAttribute(Attribute lightYAttribute) {
        this.lightYAttribute = lightYAttribute;
    }
}
