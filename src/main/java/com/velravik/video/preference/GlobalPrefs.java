/*
 * Wraps one private SharedPreferences file; each getPreferences call builds a new wrapper over the
 * same file.
 */
package com.velravik.video.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** App-wide settings of the camera part (SharedPreferences "global_prefs"). */
public class GlobalPrefs {
    private static final String NAME = "global_prefs";
    private static final String KEY_CLOSE_ALARM_DEVICE_ID = "close_alarm_device_id";
    private final SharedPreferences prefs;

    private GlobalPrefs(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static GlobalPrefs getPreferences(Context context) {
        return new GlobalPrefs(context);
    }

    /** The cameras whose alarms are not notified. */
    public Set<String> getCloseAlarmDeviceId() {
        // Returns a copy, because a set returned by getStringSet must not be changed; callers may
        // edit the copy. A missing key gives an empty set.
        return new HashSet<>(prefs.getStringSet(KEY_CLOSE_ALARM_DEVICE_ID, new HashSet<String>()));
    }
}
