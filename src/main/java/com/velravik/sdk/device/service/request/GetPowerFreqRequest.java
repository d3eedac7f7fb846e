/*
 * Request for getPowerFreq; the channel number is its only field.
 */
package com.velravik.sdk.device.service.request;

import com.velravik.sdk.device.service.BaseCmdRequest;

public class GetPowerFreqRequest extends BaseCmdRequest {
}
