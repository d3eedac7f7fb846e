package com.app.owon.wholeallyVideo.c;

import java.io.Serializable;

/**
 * One Wi-Fi network as a camera or the phone lists it (ResponseParser.parseWifiList gives the same
 * three values). encryptType 0 is an open network.
 */
public class WifiItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String ssid;
    private int encryptType;
    private int signal;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }
}
