/*
 * Holds one scanned network as a serializable bean with its name, signal level, capability string
 * and BSSID, each set and read without checks.
 */
package owon.sdk.entity;

/**
 * One Wi-Fi network from a scan.
 */
public class WifiDeviceBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String ssid;
    /**
     * A plain int as given; nothing here limits its range or sign.
     */
    private int level;
    private String capabilities;
    private String bssid;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }
}
