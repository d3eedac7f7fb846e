package com.velravik.sdk.throwable;

/**
 * A command that a camera refused or could not run.
 */
public class DeviceCmdError extends RuntimeException {
    private final int retCode;

    public DeviceCmdError(int retCode, String message) {
        super(message);
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }
}
