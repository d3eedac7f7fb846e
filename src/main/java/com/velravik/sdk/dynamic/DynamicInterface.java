/*
 * Declares four Retrofit calls that each POST a typed request body to the same message path and
 * return the parsed reply as an RxJava Observable. The class annotations pick the API version and
 * the host.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

@ApiVersion(ApiVersion.Version.CMS_V5)
@Host("video-cms.example")
public interface DynamicInterface {
    /**
     * The literal %1s client_id placeholder and the trailing empty token parameter are what
     * V5ApiHttpInterceptor.supplementUrl fills in.
     */
    @POST("/v5/msg?client_id=%1s&token=")
    Observable<GetMergedDevMsgAbstractResponse> getMergedDevMsgAbstract(@Body GetMergedDevMsgAbstractRequest request);

    @POST("/v5/msg?client_id=%1s&token=")
    Observable<GetMergedDevMsgResponse> getMergedDevMsg(@Body GetMergedDevMsgRequest request);

    @POST("/v5/msg?client_id=%1s&token=")
    Observable<DeleteMergedDevMsgAbstractResponse> deleteMergedDeviceMsg(@Body DeleteMergedDevMsgAbstractRequest request);

    @POST("/v5/msg?client_id=%1s&token=")
    Observable<DeleteDeviceMsgResponse> deleteDeviceMsg(@Body DeleteDeviceMsgRequest request);
}
