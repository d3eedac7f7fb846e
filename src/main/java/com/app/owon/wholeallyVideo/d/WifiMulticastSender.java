/*
 * Sends UDP text messages, either to one host through a socket the caller supplies or to a
 * multicast group through a MulticastSocket opened for that single send. Each send first takes a
 * fresh Wi-Fi MulticastLock and releases it in finally, so the lock is held only while that one
 * packet goes out. Errors are caught inside both send methods, so callers get no sign that a send
 * failed.
 */
package com.app.owon.wholeallyVideo.d;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Android Wifi提供组播功能, 所以在创建Socket之前必须调用<pre>WifiManager.MulticastLock</pre>对象的
 * <pre>acquire()</pre>方法
 */
public class WifiMulticastSender {
    /**
     * Reassigned by each acquireLock; the finally blocks release whatever lock this field holds at
     * that moment, and any exception from release is ignored.
     */
    WifiManager.MulticastLock multicastLock;
    WifiManager wifiManager;

    public WifiMulticastSender(WifiManager wifiManager) {
        super();
        this.wifiManager = wifiManager;
    }

    /**
     * Looks up the Wi-Fi service through the application context rather than the activity itself.
     */
    public WifiMulticastSender(Activity activity) {
        super();
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** 单播方式发送UDPPacket **/
    public void sendPacket(DatagramSocket socket, String host, int port, String message) {
        acquireLock();
        try {
            // The caller owns the socket: it is used to send but never closed here, and getBytes
            // uses the platform default charset.
            byte[] bytes = message.getBytes();
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port);
            socket.send(packet);

        } catch (Exception e) {

        } finally {
            try {
                multicastLock.release();
            } catch (Exception e) {
            }
        }

    }

    /**
     * 组播方式发送UDPPacket
     * host: 224.0.0.1 ~ 239.255.255.255
     *
     * @param host
     * @param port
     * @param message
     */
    public void sendMulticast(String host, int port, String message) {
        MulticastSocket multicastSocket = null;
        InetAddress groupAddress = null;
        acquireLock();
        try {
            // Opened for this send only and closed in finally, even when joining or sending fails.
            multicastSocket = new MulticastSocket(port);
            groupAddress = InetAddress.getByName(host);

            multicastSocket.joinGroup(groupAddress);
            multicastSocket.setLoopbackMode(false);
            // A TTL of 4 lets the packet cross at most four routers.
            multicastSocket.setTimeToLive(4);

            byte[] bytes = message.getBytes();
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port);

            Log.i(packet.getAddress() + "    " + groupAddress,packet.getPort() + "   " + message);
            multicastSocket.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (multicastSocket != null) {
                    multicastSocket.close();
                }
                multicastLock.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The name "multicast.test" only labels the lock; a new lock object is created on every call.
     */
    private void acquireLock() {

        // 首先, Android关闭了组播功能: Android的Wifi驱动会主动过滤其不需要的包, 因此需要首先打开该功能
        try {
            multicastLock = wifiManager.createMulticastLock("multicast.test");
            multicastLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
