package com.velravik.sdk.throwable;

/**
 * Thrown by the platform interceptors when the phone has no network.
 */
public class NetworkDisconnectedError extends RuntimeException {
    public NetworkDisconnectedError() {
        super("network disconnected");
    }
}
