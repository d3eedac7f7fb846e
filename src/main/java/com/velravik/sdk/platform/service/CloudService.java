/*
 * Builds a request body for each cloud call, posts it through a CloudApi proxy obtained from
 * ApiFactory, and passes the reply through PlatformApiError.checker() before handing the
 * Observable back. All three endpoints share one path, so the cmd in the body selects the
 * operation. The class keeps no state beyond its single shared instance, and callers supply seqId.
 */
package com.velravik.sdk.platform.service;

import com.velravik.sdk.http.ApiFactory;
import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;
import com.velravik.sdk.platform.request.PlatformRequest;
import com.velravik.sdk.platform.request.cloud.GetCloudSecurityTokensRequest;
import com.velravik.sdk.platform.result.cloud.GetCloudSecurityTokensResult;
import com.velravik.sdk.platform.result.cloud.GetDevCloudInfoResult;
import com.velravik.sdk.platform.result.cloud.GetMsgSecurityTokensResult;
import com.velravik.sdk.throwable.PlatformApiError;

import retrofit2.http.Body;
import retrofit2.http.POST;
import java.util.List;

import rx.Observable;

/**
 * Cloud storage of the platform: the devices' plans, signed URLs of cloud recordings and of alarm clips.
 */
public class CloudService {
    /**
     * Created when the class loads; getService hands out this one object.
     */
    private static final CloudService INSTANCE = new CloudService();

    @ApiVersion(ApiVersion.Version.CMS_V5)
    @Host("video-cms.example")
    interface CloudApi {
        @POST("/v5/cloud?client_id=%1s&token=")
        Observable<GetCloudSecurityTokensResult> getCloudSecurityTokens(@Body GetCloudSecurityTokensRequest request);

        @POST("/v5/cloud?client_id=%1s&token=")
        Observable<GetMsgSecurityTokensResult> getMsgSecurityTokens(@Body PlatformRequest request);

        @POST("/v5/cloud?client_id=%1s&token=")
        Observable<GetDevCloudInfoResult> getDevCloudInfos(@Body PlatformRequest request);
    }

    public static CloudService getService() {
        return INSTANCE;
    }

    /**
     * Asks ApiFactory for the proxy on every call instead of holding it in a field.
     */
    private CloudApi api() {
        return ApiFactory.create(CloudApi.class);
    }

    /**
     * The only call here that wraps its query in a typed request class; the other two build a
     * PlatformRequest map.
     */
    public Observable<GetCloudSecurityTokensResult> getCloudSecurityTokens(int seqId, GetCloudSecurityTokensRequest.Request request) {
        return api().getCloudSecurityTokens(new GetCloudSecurityTokensRequest(seqId, request))
                .map(PlatformApiError.<GetCloudSecurityTokensResult>checker());
    }

    /** The clips of the alarm message of deviceId at alarmTime; type 2 asks for video clips. */
    public Observable<GetMsgSecurityTokensResult> getMsgSecurityTokens(int seqId, String deviceId, long alarmTime, int type) {
        // alarmTime and type go into the body unchanged under alarm_time and type.
        return api().getMsgSecurityTokens(new PlatformRequest("get_msg_security_tokens", seqId)
                .with("device_id", deviceId).with("alarm_time", alarmTime).with("type", type))
                .map(PlatformApiError.<GetMsgSecurityTokensResult>checker());
    }

    /** The cloud plan of each of the devices. */
    public Observable<GetDevCloudInfoResult> getDevCloudInfos(int seqId, List<String> deviceIds) {
        // deviceIds goes into the body as the list object given, null included, since
        // LinkedHashMap accepts null values.
        return api().getDevCloudInfos(new PlatformRequest("get_dev_cloud_info", seqId).with("device_ids", deviceIds))
                .map(PlatformApiError.<GetDevCloudInfoResult>checker());
    }
}
