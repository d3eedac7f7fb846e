package com.velravik.sdk.config;

/**
 * The server configuration is missing or incomplete.
 */
public class DanaConfigVerifyError extends Exception {
    public DanaConfigVerifyError(String message) {
        super(message);
    }
}
