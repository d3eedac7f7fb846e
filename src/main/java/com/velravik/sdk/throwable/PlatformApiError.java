package com.velravik.sdk.throwable;

import com.velravik.sdk.forcelogout.ForceLogoutUtil;
import com.velravik.sdk.platform.result.BasePlatformResult;

import rx.functions.Func1;

/**
 * A platform reply whose code is not 0. The codes that end the session also send the forced-logout
 * broadcast (see {@link ForceLogoutUtil}).
 */
public class PlatformApiError extends RuntimeException {
    private final int platformErrorCode;
    private final String errorDescription;

    public PlatformApiError(int platformErrorCode, String errorDescription) {
        super(platformErrorCode + ": " + errorDescription);
        this.platformErrorCode = platformErrorCode;
        this.errorDescription = errorDescription;
    }

    public int getPlatformErrorCode() {
        return platformErrorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Passes a successful reply through; turns any other into a PlatformApiError, after sending the
     * forced-logout broadcast when its code ends the session.
     */
    public static <T extends BasePlatformResult> T check(T result) {
        if (result == null) {
            throw new PlatformApiError(-1, "empty reply");
        }
        if (result.getCode() != 0) {
            if (ForceLogoutUtil.isForceLogout(result.getCode())) {
                ForceLogoutUtil.sentForceLogoutBroadcast();
            }
            throw new PlatformApiError(result.getCode(), result.getMsg());
        }
        return result;
    }

    /** {@link #check} as a step of an Observable chain. */
    public static <T extends BasePlatformResult> Func1<T, T> checker() {
        return new Func1<T, T>() {
            @Override
            public T call(T result) {
                return check(result);
            }
        };
    }
}
