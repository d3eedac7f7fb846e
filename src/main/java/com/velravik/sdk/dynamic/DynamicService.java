/*
 * Singleton wrapper over the DynamicInterface Retrofit API. Each method builds a request carrying
 * the caller's seqId, sends it, and passes the reply through PlatformApiError before it reaches
 * the subscriber. Only getMergedDevMsgAbstract goes further: it unwraps each reply to its result
 * object and merges several calls into one.
 */
package com.velravik.sdk.dynamic;

import com.velravik.sdk.http.ApiFactory;
import com.velravik.sdk.throwable.PlatformApiError;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The merged message lists of the account's devices (API v5 "/v5/msg"): summaries, lists and
 * deletions. The summaries of several devices are asked for at once and gathered into one list.
 */
public class DynamicService {
    /**
     * Built eagerly; the service holds no state of its own.
     */
    private static final DynamicService INSTANCE = new DynamicService();

    public static DynamicService getService() {
        return INSTANCE;
    }

    /**
     * Called again for each request, but ApiFactory caches one implementation per interface, so
     * repeated calls reuse it.
     */
    private DynamicInterface api() {
        return ApiFactory.create(DynamicInterface.class);
    }

    /** One summary per device, in the order of deviceIds. */
    public Observable<List<GetMergedDevMsgAbstractResult>> getMergedDevMsgAbstract(int seqId, List<String> deviceIds) {
        // Null or empty input completes at once with an empty list and makes no network call.
        if (deviceIds == null || deviceIds.isEmpty()) {
            return Observable.just(new ArrayList<GetMergedDevMsgAbstractResult>());
        }
        List<Observable<GetMergedDevMsgAbstractResult>> calls = new ArrayList<>();
        for (String deviceId : deviceIds) {
            // One request per device, all sharing the same seqId; each reply is checked, then
            // reduced to its result object.
            calls.add(api().getMergedDevMsgAbstract(new GetMergedDevMsgAbstractRequest(seqId, deviceId))
                    .map(response -> PlatformApiError.check(response).getResult()));
        }
        // zip waits for one item from each call and passes them to the combiner in list order, so
        // ids ["a","b"] give [resultA, resultB]. If any call fails, the whole Observable fails.
        return Observable.zip(calls, new MergedDevMsgAbstractCombiner());
    }

    /**
     * The window bounds and maxCount go into the request unchanged; the checked response is
     * emitted whole, not unwrapped.
     */
    public Observable<GetMergedDevMsgResponse> getMergedDevMsg(int seqId, String deviceId, long startTime, long endTime, int maxCount) {
        return api().getMergedDevMsg(new GetMergedDevMsgRequest(seqId, deviceId, startTime, endTime, maxCount))
                .map(PlatformApiError.<GetMergedDevMsgResponse>checker());
    }

    /**
     * Sends delete_merged_dev_msg_abstract for the whole device; unlike deleteDeviceMsg it takes
     * no message ids.
     */
    public Observable<DeleteMergedDevMsgAbstractResponse> deleteMergedDeviceMsg(int seqId, String deviceId) {
        return api().deleteMergedDeviceMsg(new DeleteMergedDevMsgAbstractRequest(seqId, deviceId))
                .map(PlatformApiError.<DeleteMergedDevMsgAbstractResponse>checker());
    }

    /**
     * msgIds is passed to the request as given.
     */
    public Observable<DeleteDeviceMsgResponse> deleteDeviceMsg(int seqId, String deviceId, List<String> msgIds) {
        return api().deleteDeviceMsg(new DeleteDeviceMsgRequest(seqId, deviceId, msgIds))
                .map(PlatformApiError.<DeleteDeviceMsgResponse>checker());
    }
}
