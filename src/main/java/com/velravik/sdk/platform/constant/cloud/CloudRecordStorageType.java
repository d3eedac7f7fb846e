package com.velravik.sdk.platform.constant.cloud;

/**
 * How a cloud recording is stored: whole files with a 2 KB tail, or a plain stream.
 */
public enum CloudRecordStorageType {
    FILE_STORAGE,
    STREAM_STORAGE
}
