package com.velravik.sdk;

/**
 * Build-wide switches of the SDK. SDK_STATE sets how much of each HTTP exchange is logged.
 */
public class VelravikSDKConfig {
    public enum SdkState {
        DEBUG,
        RELEASE,
        TEST
    }

    public static SdkState SDK_STATE = SdkState.RELEASE;
}
