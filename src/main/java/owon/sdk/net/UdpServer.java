package owon.sdk.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

import owon.sdk.entity.RequestBean;
import owon.sdk.entity.ResponseBean;
import owon.sdk.util.PreferenceStore;
import owon.sdk.util.TagUtils;

public class UdpServer implements Runnable, MessageHandler {
    private static final String TAG = "UDPServer";
    protected MulticastSocket socket;
    protected InetAddress group;
    private byte[] buffer;
    private Thread thread = null;
    private volatile boolean stopped = false;
    private Context context;

    protected UdpServer() throws IOException {
        socket = new MulticastSocket(11555);
        group = InetAddress.getByName("231.0.1.1");
        socket.joinGroup(group);
        // Every packet is received into this one 6 KB buffer; a larger datagram is truncated to
        // that length.
        buffer = new byte[6 * 1024];
    }

    protected UdpServer(Context context) throws IOException {
        this.context = context;
        buffer = new byte[6 * 1024];
        socket = new MulticastSocket(11555);
        group = InetAddress.getByName("231.0.1.1");
        socket.joinGroup(group);
    }

    public synchronized void start() {
        Log.e(TAG, "start:");
        // Only the first call creates the thread; DeviceManager.initUdp runs just before it.
        if (thread == null) {
            Log.e(TAG, "start:m_Runner");
            DeviceManager.initUdp();
            thread = new Thread(this);
            thread.start();
        }
    }

    public synchronized void stop() {
        Log.e(TAG, "stop");
        // Setting stopped before closing the socket means the receive that closing interrupts ends
        // the loop on its next check.
        stopped = true;
        thread.interrupt();
        thread = null;

        if (socket == null) {
            return;
        }
        try {
            socket.leaveGroup(group);
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        Log.e(TAG, "run");
        while (!stopped) {
            Log.e(TAG, "run:nostop");
            DatagramPacket dataPacket = new DatagramPacket(buffer, buffer.length);
            try {
                // Receive errors, including the one caused by stop, are printed and the loop
                // checks the flag again.
                socket.receive(dataPacket);
                handlePacket(dataPacket);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void handlePacket(DatagramPacket dataPacket) {
        InetAddress address = dataPacket.getAddress();
        if (address == null) {
            return;
        }
        String ip = address.getHostAddress();
        // getLength gives this datagram's size; the bytes are copied out of the shared buffer
        // before the next receive reuses it.
        byte[] data = new byte[dataPacket.getLength()];
        System.arraycopy(buffer, 0, data, 0, data.length);

        // Only packets of at least two bytes that start with 0x02 and end with 0x03 pass: 02 41 03
        // is accepted, 41 03 is not.
        if ((data.length < 2)
                || (data[0] != (byte) 2)
                || (data[data.length - 1] != (byte) 3)) {
            return;
        }
        String tag = new String(data).toString();
        tag = TagUtils.getStringWithTag(tag);
        Log.e(TAG, "ip:" + ip + "|||" + tag);
        ResponseBean response = new ResponseBean();
        response.setSequence(70000);
        response.setContent(tag);
        response.setFrom(ip);
        onResponse(response);
        DeviceManager.handleResponse(response);
    }

    public void sendRequest(RequestBean r) {
        try {
            Log.e(TAG, "Sendudp:" + r.getRequest());
            // The destination host comes from PreferenceStore.getHost with the group address as
            // argument, or is the group address itself without a Context.
            String group = context == null ? "231.0.1.1" : new PreferenceStore(context, "owon_info").getHost("231.0.1.1");
            InetAddress address = InetAddress.getByName(group);
            byte[] sendbuf = r.getRequest().getBytes();
            DatagramPacket packet = new DatagramPacket(sendbuf,
                    sendbuf.length, address, 21555);
            socket.send(packet);

        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the last octet of the local IPv4 address with 255, so w.x.y.z becomes w.x.y.255.
     * Returns null when no address is known or it does not split into four parts.
     */
    public String getBroadcastAddress() {
        String ipStr = DeviceManager.getLocalAddress();
        if (ipStr == null || ipStr.equals("")) {
            return null;
        }
        String[] ips = ipStr.split("\\.");
        if (ips == null || ips.length != 4) {
            return null;
        } else {

            return ips[0] + "." + ips[1] + "." + ips[2] + ".255";
        }

    }

    /**
     * Runs a receiver without a Context for ten seconds, so onResponse sends no broadcasts.
     */
    public static void main(String[] args) {
        try {
            UdpServer recv = new UdpServer();
            recv.start();
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            recv.stop();
        } catch (SocketException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(ResponseBean r) {
        System.out.println("发送广播...");
        Intent intent = new Intent();
        intent.setAction("com.owon.message");
        intent.putExtra("message", r);
        // Without a Context the Intent is built but not sent.
        if (context == null) {
            return;
        }
        context.sendBroadcast(intent);
    }

    @Override
    public boolean handleRequest(RequestBean request) {
        return false;
    }
}
