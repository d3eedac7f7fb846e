package com.velravik.sdk.dynamic;

import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.d_2;

@ApiVersion(ApiVersion.Version.CMS_V5)
@Host("video-cms.example")
public interface DynamicInterface {
    @POST("/v5/msg?client_id=%1s&token=")
    d_2<GetMergedDevMsgAbstractResponse> getMergedDevMsgAbstract(@Body GetMergedDevMsgAbstractRequest request);

    @POST("/v5/msg?client_id=%1s&token=")
    d_2<GetMergedDevMsgResponse> getMergedDevMsg(@Body GetMergedDevMsgRequest request);

    @POST("/v5/msg?client_id=%1s&token=")
    d_2<DeleteMergedDevMsgAbstractResponse> deleteMergedDeviceMsg(@Body DeleteMergedDevMsgAbstractRequest request);

    @POST("/v5/msg?client_id=%1s&token=")
    d_2<DeleteDeviceMsgResponse> deleteDeviceMsg(@Body DeleteDeviceMsgRequest request);
}
