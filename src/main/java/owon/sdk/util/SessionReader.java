package owon.sdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.Vector;

import owon.sdk.entity.WifiDeviceBean;

/**
 * The phone's Wi-Fi as the login and camera screens need it: the joined access point (BSSID),
 * whether Wi-Fi is on, and the scanned networks.
 */
public class SessionReader {
    /** Access points that cameras open while they are being set up. */
    public static final String DEVICE_AP_PREFIX = "IPCAM-AP-";
    private final WifiManager wifiManager;

    public SessionReader(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The BSSID of the joined access point, or "" when there is none. */
    public String readSession() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * The scanned networks, one per SSID (the strongest), strongest first; the cameras' own access
     * points only when withDeviceAps is true.
     */
    public Vector<WifiDeviceBean> getWifiList(boolean withDeviceAps) {
        Vector<WifiDeviceBean> list = new Vector<>();
        for (WifiDeviceBean bean : scan()) {
            if (withDeviceAps || !bean.getSsid().startsWith(DEVICE_AP_PREFIX)) {
                list.add(bean);
            }
        }
        return list;
    }

    /** The cameras' own access points ("IPCAM-AP-<serial>") in range. */
    public Vector<WifiDeviceBean> getDeviceApList() {
        Vector<WifiDeviceBean> list = new Vector<>();
        for (WifiDeviceBean bean : scan()) {
            if (bean.getSsid().startsWith(DEVICE_AP_PREFIX)) {
                list.add(bean);
            }
        }
        return list;
    }

    private Vector<WifiDeviceBean> scan() {
        Vector<WifiDeviceBean> list = new Vector<>();
        if (wifiManager == null) {
            return list;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            return list;
        }
        for (ScanResult r : results) {
            if (r.SSID == null || r.SSID.length() == 0) {
                continue;
            }
            WifiDeviceBean found = null;
            for (WifiDeviceBean b : list) {
                if (b.getSsid().equals(r.SSID)) {
                    found = b;
                }
            }
            if (found == null) {
                found = new WifiDeviceBean();
                found.setSsid(r.SSID);
                found.setLevel(Integer.MIN_VALUE);
                list.add(found);
            }
            if (r.level > found.getLevel()) {
                found.setLevel(r.level);
                found.setBssid(r.BSSID);
                found.setCapabilities(r.capabilities);
            }
        }
        java.util.Collections.sort(list, (a, b) -> b.getLevel() - a.getLevel());
        return list;
    }
}
