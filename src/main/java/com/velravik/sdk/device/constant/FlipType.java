/*
 * Four flip settings, carried by SetFlipRequest and GetFlipResponse.
 */
package com.velravik.sdk.device.constant;

public enum FlipType {
    UPRIGHT,
    VERTICAL,
    HORIZONTAL,
    TURN180
}
