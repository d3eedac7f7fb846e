/*
 * Drains the shared DeviceManager.requests map on its own thread and removes each entry
 * afterwards. Each entry goes over TCP through the DeviceManager or over UDP through the
 * UdpServer. The constructor calls DeviceManager.initSend, stores the manager and sets running
 * before starting the thread, so run sees them already set.
 */
package owon.sdk.net;

import android.util.Log;

import java.io.DataOutputStream;
import java.util.Map;

import owon.sdk.entity.RequestBean;

public class TcpSendThread extends Thread{
    private static final String TAG = "TCPSendThread";
    private DeviceManager manager;
    private DataOutputStream outputStream;
    private boolean running;
    private UdpServer udpServer;

    public TcpSendThread(DeviceManager manager) {
        prepare();
        this.setManager(manager);
        this.setRunning(true);
        this.start();
    }

    @Override
    public void run(){
        while (isRunning()) {
            synchronized(this)  {
                try	{
                    // When the map is empty, the thread blocks in wait until it is notified on
                    // this object or interrupted. The running flag is checked only once per pass.
                    if (DeviceManager.requests.isEmpty()) {
                        Log.e(TAG, "Go to wait.");
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.e(TAG, "Start find to send");
            for(Map.Entry<String, RequestBean> entry: DeviceManager.requests.entrySet()){
                String key = entry.getKey();
                RequestBean r = entry.getValue();
                // Null entries are dropped without sending.
                if (r == null){
                    removeRequest(key);
                    continue;
                }
                // Requests from another session are dropped unsent. The check is case-insensitive
                // and applies only when both keys are non-null, so session abc matches manager
                // session ABC.
                if ((r.getSession() != null)&&(manager.getSessionKey() != null)&&(!r.getSession().equalsIgnoreCase(manager.getSessionKey()))){
                    removeRequest(key);
                    continue;
                }
                Log.e(TAG, "Send key:" + key);
                // Without a UdpServer, sendUdp does nothing, yet the entry is still removed below.
                if (r.isUDP()){
                    Log.e(TAG, "UDP PG:" + key);
                    sendUdp(r);
                }else{
                    Log.e(TAG, "TCP PG:" + key);
                    sendTcp(r);
                }
                Log.e(TAG, "Send remove key:" + key);
                // Each entry is removed after a single attempt, whether or not the send succeeded.
                removeRequest(key);
            }
        }
        Log.e(TAG, "Close send thread");
    }

    public void sendTcp(RequestBean r){
        if ((manager == null) || (r== null)) {
            return ;
        }
        manager.sendRequest(r);
    }

    public void sendUdp(RequestBean r){
        if ((udpServer == null) || (r== null)) {
            return ;
        }
        udpServer.sendRequest(r);
    }

    public void removeRequest(String key){
        if (key == null){
            return;
        }
        DeviceManager.removeRequest(key);
    }

    public void prepare() {
        DeviceManager.initSend();
    }
    //getters and setters
    public DataOutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(DataOutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public DeviceManager getManager() {
        return manager;
    }

    public void setManager(DeviceManager manager) {
        this.manager = manager;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public UdpServer getUdpServer() {
        return udpServer;
    }

    public void setUdpServer(UdpServer udpServer) {
        this.udpServer = udpServer;
    }

}
