/*
 * Reads network state through the Android connectivity and Wi-Fi services, and turns Wi-Fi integer
 * addresses into dotted IPv4 strings. The two address getters switch Wi-Fi on when it is off, read
 * the current connection info, and share a byte-order conversion that takes the low byte first.
 */
package com.app.owon.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 获取网络工具类
 */
public class NetworkUtils {
    //原理
    //通过调用ConnectivityManager对象的getActiveNetworkInfo()方法获取代表活动网络的NetworkInfo对象，
    //然后判断他的isAvailable()方法
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false, and so does having no active network.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * A null context gives false; otherwise the result says whether the Wi-Fi radio is switched
     * on, not whether it is connected.
     */
    public static boolean isWifiEnabled2(Context context) {
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifiManager.isWifiEnabled();
        }
        return false;
    }

    // 获得Wifi地址
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiMgr.isWifiEnabled()) {// WIFI网络不可用
            wifiMgr.setWifiEnabled(true); // 尝试重新启用
        }
        WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
        String ip = intToIpString(wifiinfo.getIpAddress()); // 得到IPV4地址
        return ip;
    }

    /**
     * WifiInfo holds the first octet in the low byte, so the bytes are read from lowest to
     * highest: 0x0100A8C0 gives 192.168.0.1.
     */
    private static String intToIpString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                + "." + (ip >> 24 & 0xFF);
    }

    // 获得Wifi广播地址
    public static String getWifiBroadcastAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiMgr.isWifiEnabled()) {// WIFI网络不可用
            wifiMgr.setWifiEnabled(true); // 尝试重新启用
        }
        WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
        int netmask = wifiMgr.getDhcpInfo() != null ? wifiMgr.getDhcpInfo().netmask : 0;
        // With a netmask, setting every host bit gives the broadcast address: ip 0x0100A8C0 with
        // netmask 0x00FFFFFF gives 0xFF00A8C0, which is 192.168.0.255. A zero or missing netmask
        // falls back to replacing the last octet.
        String ip = netmask != 0 ? intToIpString(wifiinfo.getIpAddress() | ~netmask)
                : intToBroadcastString(wifiinfo.getIpAddress()); // 得到广播地址
        return ip;
    }

    private static String intToBroadcastString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                + ".255";
    }
}
