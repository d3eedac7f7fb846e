/*
 * Holds one shared, synchronized map of the account's devices keyed by device id, in the order
 * they were added. setDevices replaces the whole content, while putDevice and removeDevice change
 * single entries.
 */
package com.velravik.sdk.platform.cache;

import com.velravik.sdk.platform.entity.device.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's devices as last listed by the platform.
 */
public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();

    private final Map<String, Device> devices = new LinkedHashMap<>();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public synchronized Device getDevice(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }

    public synchronized List<Device> getDevices() {
        // Returns a copy, so callers can iterate over it while other threads change the cache.
        return new ArrayList<>(devices.values());
    }

    /**
     * A null list leaves the cache empty; with duplicate ids, the later device wins but keeps the
     * first one's position in the order.
     */
    public synchronized void setDevices(List<Device> list) {
        devices.clear();
        if (list != null) {
            for (Device device : list) {
                devices.put(device.getDeviceId(), device);
            }
        }
    }

    public synchronized void putDevice(Device device) {
        devices.put(device.getDeviceId(), device);
    }

    public synchronized void removeDevice(String deviceId) {
        devices.remove(deviceId);
    }

    public synchronized void release() {
        devices.clear();
    }
}
