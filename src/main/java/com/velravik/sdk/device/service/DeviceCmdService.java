/*
 * Declares the camera command set as a getter and setter pair per setting, plus one-shot actions.
 * Each call takes the target camera's CmdDeviceInfo and a request whose ch_no, inherited from
 * BaseCmdRequest, picks the channel. Setters and actions reply with the bare BaseCmdResponse,
 * whose ret_code alone tells the outcome, while getters reply with a subtype that also carries the
 * read values. setVideo is the one setter with its own reply type, SetVideoResponse, which adds a
 * video_quality field.
 */
package com.velravik.sdk.device.service;

import com.velravik.sdk.device.CmdDeviceInfo;
import com.velravik.sdk.device.service.request.AlarmActionRequest;
import com.velravik.sdk.device.service.request.FormatSdRequest;
import com.velravik.sdk.device.service.request.GetAlarmActionRequest;
import com.velravik.sdk.device.service.request.GetAlarmStatusRequest;
import com.velravik.sdk.device.service.request.GetFlipRequest;
import com.velravik.sdk.device.service.request.GetMotionDetectionRequest;
import com.velravik.sdk.device.service.request.GetPowerFreqRequest;
import com.velravik.sdk.device.service.request.GetRecordPlanRequest;
import com.velravik.sdk.device.service.request.GetSoundDetectionRequest;
import com.velravik.sdk.device.service.request.GetTimeRequest;
import com.velravik.sdk.device.service.request.GetVideoQualityRequest;
import com.velravik.sdk.device.service.request.ResetDeviceRequest;
import com.velravik.sdk.device.service.request.RestartDeviceRequest;
import com.velravik.sdk.device.service.request.SetAlarmActionRequest;
import com.velravik.sdk.device.service.request.SetAlarmStatusRequest;
import com.velravik.sdk.device.service.request.SetFlipRequest;
import com.velravik.sdk.device.service.request.SetMotionDetectionRequest;
import com.velravik.sdk.device.service.request.SetPowerFreqRequest;
import com.velravik.sdk.device.service.request.SetRecordPlanRequest;
import com.velravik.sdk.device.service.request.SetSoundDetectionRequest;
import com.velravik.sdk.device.service.request.SetTimeRequest;
import com.velravik.sdk.device.service.request.SetVideoRequest;
import com.velravik.sdk.device.service.response.GetAlarmActionResponse;
import com.velravik.sdk.device.service.response.GetAlarmStatusResponse;
import com.velravik.sdk.device.service.response.GetFlipResponse;
import com.velravik.sdk.device.service.response.GetMotionDetectionResponse;
import com.velravik.sdk.device.service.response.GetPowerFreqResponse;
import com.velravik.sdk.device.service.response.GetRecordPlanResponse;
import com.velravik.sdk.device.service.response.GetSoundDetectionResponse;
import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.sdk.device.service.response.GetVideoQualityResponse;
import com.velravik.sdk.device.service.response.SetVideoResponse;
import rx.Observable;

/**
 * Commands that the device SDK sends to one camera. Each Observable emits the camera's reply once,
 * or fails with a DeviceCmdError when the camera refuses or cannot be reached.
 */
public interface DeviceCmdService {
    /**
     * Sends the duration from AlarmActionRequest; the reply carries only ret_code.
     */
    Observable<BaseCmdResponse> alarmAction(CmdDeviceInfo info, AlarmActionRequest request);

    /**
     * Writes the siren and light flags; getAlarmAction reads the same two flags back.
     */
    Observable<BaseCmdResponse> setAlarmAction(CmdDeviceInfo info, SetAlarmActionRequest request);

    Observable<GetAlarmActionResponse> getAlarmAction(CmdDeviceInfo info, GetAlarmActionRequest request);

    /**
     * Writes the armed flag; GetAlarmStatusResponse reports it back under the same name.
     */
    Observable<BaseCmdResponse> setAlarmStatus(CmdDeviceInfo info, SetAlarmStatusRequest request);

    Observable<GetAlarmStatusResponse> getAlarmStatus(CmdDeviceInfo info, GetAlarmStatusRequest request);

    /**
     * Power frequency is read and written as the PowerFrequency enum, so only 50 or 60 Hz can be
     * expressed.
     */
    Observable<GetPowerFreqResponse> getPowerFreq(CmdDeviceInfo info, GetPowerFreqRequest request);

    Observable<BaseCmdResponse> setPowerFreq(CmdDeviceInfo info, SetPowerFreqRequest request);

    /**
     * Flip is read and written as one of the four FlipType values.
     */
    Observable<GetFlipResponse> getFlip(CmdDeviceInfo info, GetFlipRequest request);

    Observable<BaseCmdResponse> setFlip(CmdDeviceInfo info, SetFlipRequest request);

    /**
     * Video quality is a bare int on both the read and the write side.
     */
    Observable<GetVideoQualityResponse> getVideoQuality(CmdDeviceInfo info, GetVideoQualityRequest request);

    /**
     * Unlike the other setters, the reply type adds a video_quality field next to ret_code.
     */
    Observable<SetVideoResponse> setVideo(CmdDeviceInfo info, SetVideoRequest request);

    /**
     * Motion sensitivity is one of the four AlarmLevel values in both directions.
     */
    Observable<GetMotionDetectionResponse> getMotionDetection(CmdDeviceInfo info, GetMotionDetectionRequest request);

    Observable<BaseCmdResponse> setMotionDetection(CmdDeviceInfo info, SetMotionDetectionRequest request);

    /**
     * Sound detection uses the same AlarmLevel shape as motion detection.
     */
    Observable<GetSoundDetectionResponse> getSoundDetection(CmdDeviceInfo info, GetSoundDetectionRequest request);

    Observable<BaseCmdResponse> setSoundDetection(CmdDeviceInfo info, SetSoundDetectionRequest request);

    /**
     * Time travels as a long plus an int gmt_offset, with the same two fields for reading and
     * writing.
     */
    Observable<GetTimeResponse> getTime(CmdDeviceInfo info, GetTimeRequest request);

    Observable<BaseCmdResponse> setTime(CmdDeviceInfo info, SetTimeRequest request);

    /**
     * Record plans travel as a whole list of RecordPlan entries in one request or reply.
     */
    Observable<GetRecordPlanResponse> getRecordPlan(CmdDeviceInfo info, GetRecordPlanRequest request);

    Observable<BaseCmdResponse> setRecordPlan(CmdDeviceInfo info, SetRecordPlanRequest request);

    /**
     * Restart, reset and format add nothing to their requests beyond ch_no.
     */
    Observable<BaseCmdResponse> restart(CmdDeviceInfo info, RestartDeviceRequest request);

    Observable<BaseCmdResponse> reset(CmdDeviceInfo info, ResetDeviceRequest request);

    Observable<BaseCmdResponse> formatSd(CmdDeviceInfo info, FormatSdRequest request);
}
