package com.velravik.video.base;

/**
 * One of the camera tab's four video windows: the camera shown in it, whether it is empty and
 * online, and its name. Stored per window index in the camera database (danaleipc_info).
 */
public class VelravikWindowParamsBean {
    private int index;
    private boolean empty;
    private boolean online;
    private String deviceId;
    private String name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
