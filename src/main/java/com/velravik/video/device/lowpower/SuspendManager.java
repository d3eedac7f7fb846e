package com.velravik.video.device.lowpower;

import java.util.HashMap;
import java.util.Map;

/**
 * Per camera, the time of the last command that kept it awake: a battery camera stays awake for
 * {@link #AWAKE_MS} after it, then may suspend again.
 */
public class SuspendManager {
    public static final long AWAKE_MS = 60 * 1000;
    private static final Map<String, SuspendManager> sManagers = new HashMap<>();

    private long lastActive;

    public interface TimeCount {
        void startTime(String deviceId);
    }

    public static synchronized SuspendManager getInstance(String deviceId) {
        SuspendManager manager = sManagers.get(deviceId);
        if (manager == null) {
            manager = new SuspendManager();
            sManagers.put(deviceId, manager);
        }
        return manager;
    }

    /** Restarts the awake countdown. */
    public synchronized void startTime() {
        lastActive = System.currentTimeMillis();
    }
}
