package com.app.owon.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;

import java.net.InetAddress;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    /** The Wi-Fi address (first octet in the lowest byte) reads as dotted text, and its broadcast address ends in 255; Wi-Fi is switched on. */
    @Test
    public void wifiAddressAndBroadcast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, 10}));
        assertEquals("192.168.1.10", NetworkUtils.getWifiIpAddress(context));
        assertEquals("192.168.1.255", NetworkUtils.getWifiBroadcastAddress(context));
        assertTrue(NetworkUtils.isWifiEnabled2(context));
    }
}
