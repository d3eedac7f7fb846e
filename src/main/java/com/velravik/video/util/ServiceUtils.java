package com.velravik.video.util;

/** Google Play services are not part of this build, so push goes through the video cloud's own channel. */
public class ServiceUtils {
    public static boolean isGooglePlayServicesAvailable() {
        return false;
    }
}
