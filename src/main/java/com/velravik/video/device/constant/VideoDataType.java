package com.velravik.video.device.constant;

/** Where the picture of a player comes from. */
public enum VideoDataType {
    ONLINE_IPC, SD_RECORD, CLOUD_RECORD
}
