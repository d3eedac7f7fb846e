/*
 * Runtime exception that prefixes its message with a fixed header and also writes it to the debug
 * log when built.
 */
package com.galvotra.fisheye.exception;

import com.galvotra.fisheye.util.DebugLogger;

public class FisheyeException extends RuntimeException {
    public FisheyeException(String message) {
        super("fish eye exception :\n" +message);
        DebugLogger.d("fish eye exception :\n" + message);
    }
}
