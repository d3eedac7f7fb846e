/*
 * Connection states of a device: online, offline or asleep.
 */
package com.velravik.sdk.platform.constant.device;

public enum OnlineType {
    ONLINE,
    OFFLINE,
    SLEEP
}
