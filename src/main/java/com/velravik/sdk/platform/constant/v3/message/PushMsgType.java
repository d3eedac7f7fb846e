/*
 * Kinds of alarm that a PushMsg carries as its msgType.
 */
package com.velravik.sdk.platform.constant.v3.message;

public enum PushMsgType {
    MOTION_DETECT,
    SOUND_DETECT,
    SMOKE_DETECTOR,
    DOOR_MAGNETIC_OPEN,
    DOOR_MAGNETIC_CLOSE,
    LOW_BATTERY,
    OTHER
}
