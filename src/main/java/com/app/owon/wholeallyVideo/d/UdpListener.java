/*
 * Listens for UDP text datagrams on a fixed port and hands each one to the subclass's onMessage.
 * start2 joins the multicast group and runs this object's run loop on a new thread, while
 * startListening runs the same loop on a socket the caller passes in. Both loops share the running
 * flag and the buffer and packet fields, and each ends when running is cleared or when its socket
 * is closed, since a closed socket's receive throws and breaks the loop. Both start methods return
 * early while running is set, so one instance runs at most one loop at a time.
 */
package com.app.owon.wholeallyVideo.d;

import android.util.Log;

import com.app.owon.wholeallyVideo.constants.AppConstants;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public abstract class UdpListener implements Runnable {
    protected static final String TAG = "MainActivity";
    public static final int PORT = 58893;
    private static final String BROADCAST_ADDRESS = "255.255.255.255";
    /**
     * 6144 bytes; receive truncates any longer datagram to this size.
     */
    private static final int BUFFER_SIZE = 1024 * 6;

    private MulticastSocket multicastSocket = null;
    private InetAddress groupAddress = null;
    byte[] buffer = new byte[BUFFER_SIZE];

    private DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

    private DatagramSocket socket = null;

    /**
     * One flag serves both modes: either stop method clears it and so ends whichever loop is
     * running, and either start method is refused while it is set.
     */
    public Boolean running = false;

    private void initMulticast() {
        Log.i(TAG, "DoInit-->init");
        try {
            // Failures here are swallowed; the socket is closed and multicastSocket is left null,
            // so start2 does not start the loop.
            multicastSocket = new MulticastSocket(PORT);
            // the cameras answer on the multicast group; a broadcast address cannot be joined
            groupAddress = InetAddress.getByName(AppConstants.MULTICAST_ADDRESS);
            multicastSocket.joinGroup(groupAddress);
            multicastSocket.setLoopbackMode(false);
        } catch (Exception e) {
            if (multicastSocket != null)
                multicastSocket.close();
            multicastSocket = null;
        }
    }

    /**
     * A bind failure is ignored and leaves socket null.
     */
    private void initUnicast() {
        Log.i(TAG, "DoInit1-->init");
        try {
            socket = new DatagramSocket(PORT);
        } catch (Exception e) {
        }
    }

    /**
     * Reads from the socket argument, not the socket field, so stopUnicast only clears running for
     * this loop; a receive already blocked keeps waiting until a packet arrives or the caller
     * closes that socket.
     */
    public void startListening(DatagramSocket socket) {
        if (running)
            return;
        try {
            running = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    while (running) {
                        try {
                            buffer = new byte[BUFFER_SIZE];
                            packet = new DatagramPacket(buffer, buffer.length);
                            Log.i(TAG, "run-->run  C ");
                            socket.receive(packet);
                            Log.i(TAG, "run-->run  D ");
                            // Only packet.getLength() bytes are decoded, with the platform default
                            // charset, so a 5-byte datagram never picks up stale bytes from the
                            // rest of the 6144-byte buffer.
                            String recvStr = new String(buffer, 0, packet.getLength());
                            try {
                                // Exceptions thrown by onMessage are swallowed so one bad message
                                // does not end the loop; any failure in receive breaks it instead.
                                onMessage(recvStr);
                            } catch (Exception e) {
                                @SuppressWarnings("unused")
                                int len = String.valueOf(e.getMessage()).length();
                            }

                        } catch (Exception e) {
                            break;
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * If joining the group fails it returns with running still false, so start2 can be called
     * again.
     */
    public void start2() {
        if (running)
            return;
        try {
            initMulticast();
            if (multicastSocket == null)
                return;
            // Set only when initMulticast succeeded.
            running = true;
            // The new thread runs run() below on multicastSocket.
            new Thread(this).start();
        } catch (Exception e) {
        }
    }

    /**
     * running is cleared before the close, so the loop exits at its next check; the close makes a
     * blocked receive throw, which breaks the loop at once.
     */
    public void stopMulticast() {
        Log.i(TAG, "DoStop-->stop");
        if (!running)
            return;
        try {
            running = false;
            multicastSocket.close();
            multicastSocket = null;
        } catch (Exception e) {
        }
    }

    /**
     * Closes the socket field set by initUnicast, not a socket passed to startListening.
     */
    public void stopUnicast() {
        Log.i(TAG, "DoStop1-->stop");
        if (!running)
            return;
        try {
            running = false;
            socket.close();
            socket = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        // Same loop body as in startListening, but it reads multicastSocket; when stopMulticast
        // has nulled that field, receive throws NullPointerException, which also breaks the loop.
        while (running) {
            try {
                buffer = new byte[BUFFER_SIZE];
                packet = new DatagramPacket(buffer, buffer.length);
                Log.i(TAG, "run-->run  C ");
                multicastSocket.receive(packet);
                Log.i(TAG, "run-->run  D ");
                String recvStr = new String(buffer, 0, packet.getLength());
                try {
                    onMessage(recvStr);
                } catch (Exception e) {
                    @SuppressWarnings("unused")
                    int len = String.valueOf(e.getMessage()).length();
                }

            } catch (Exception e) {
                break;
            }
        }
    }

    /**
     * Called on the listener thread, not the caller's, once per datagram with its decoded text.
     */
    abstract public void onMessage(String msg);
}
