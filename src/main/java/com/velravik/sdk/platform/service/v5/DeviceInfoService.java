/*
 * Wraps each device operation in a PlatformRequest, posts it through a DeviceApi proxy from
 * ApiFactory to the single device path, and maps the reply through PlatformApiError.checker().
 * List, add, delete, shared delete and rename then keep two local stores in step from a doOnNext
 * step: DeviceCache holds Device objects and DeviceDao holds each device id with its alias. Those
 * updates run only for replies that pass the checker. The share, base info, status and firmware
 * calls only return the reply.
 */
package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.http.ApiFactory;
import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.DeviceDao;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.request.PlatformRequest;
import com.velravik.sdk.platform.result.v5.deviceinfo.CheckDeviceStatusResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.DeviceBaseInfoResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetFirmwareInfosResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.SetDeviceAliasResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceAddResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceDelResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceListResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceShareDelResult;
import com.velravik.sdk.platform.result.v5.deviceinfo.UserDeviceShareResult;
import com.velravik.sdk.throwable.PlatformApiError;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.functions.Action1;

/**
 * The account's devices on the platform: list, check, add, delete, share, firmware. The list is kept in
 * {@link DeviceCache} and the names in {@link DeviceDao}.
 */
public class DeviceInfoService {
    /**
     * Single shared instance returned by getDeviceInfoService.
     */
    private static final DeviceInfoService INSTANCE = new DeviceInfoService();

    /**
     * Every endpoint posts to the same path, and the cmd in the body picks the operation.
     */
    @ApiVersion(ApiVersion.Version.CMS_V5)
    @Host("video-cms.example")
    interface DeviceApi {
        @POST("/v5/device?client_id=%1s&token=")
        Observable<UserDeviceListResult> list(@Body PlatformRequest request);

        @POST("/v5/device?client_id=%1s&token=")
        Observable<UserDeviceAddResult> add(@Body PlatformRequest request);

        @POST("/v5/device?client_id=%1s&token=")
        Observable<UserDeviceDelResult> del(@Body PlatformRequest request);

        @POST("/v5/device?client_id=%1s&token=")
        Observable<UserDeviceShareDelResult> delShared(@Body PlatformRequest request);

        @POST("/v5/device?client_id=%1s&token=")
        Observable<UserDeviceShareResult> share(@Body PlatformRequest request);

        @POST("/v5/device?client_id=%1s&token=")
        Observable<DeviceBaseInfoResult> baseInfo(@Body PlatformRequest request);

        @POST("/v5/device?client_id=%1s&token=")
        Observable<CheckDeviceStatusResult> checkStatus(@Body PlatformRequest request);

        @POST("/v5/device?client_id=%1s&token=")
        Observable<GetFirmwareInfosResult> firmware(@Body PlatformRequest request);

        @POST("/v5/device?client_id=%1s&token=")
        Observable<SetDeviceAliasResult> setAlias(@Body PlatformRequest request);
    }

    public static DeviceInfoService getDeviceInfoService() {
        return INSTANCE;
    }

    /**
     * Fetches the proxy from ApiFactory on each call.
     */
    private DeviceApi api() {
        return ApiFactory.create(DeviceApi.class);
    }

    /**
     * Fetches every device of the account and refreshes both local stores from the reply.
     */
    public Observable<UserDeviceListResult> getDeviceList(int seqId) {
        return api().list(new PlatformRequest("user_device_list", seqId))
                .map(PlatformApiError.<UserDeviceListResult>checker())
                .doOnNext(new Action1<UserDeviceListResult>() {
                    @Override
                    public void call(UserDeviceListResult result) {
                        // Hands the reply's list to DeviceCache as it is, null included.
                        DeviceCache.getInstance().setDevices(result.getDevices());
                        // Names are stored per device only when a list came back. Ids missing from
                        // the new list keep their stored names, since nothing is deleted here.
                        if (result.getDevices() != null) {
                            for (Device device : result.getDevices()) {
                                DeviceDao.getInstance().saveDevice(device.getDeviceId(), device.getAlias());
                            }
                        }
                    }
                });
    }

    /**
     * The device password and alias go into the body as given; unlike the account calls, no
     * hashing is applied.
     */
    public Observable<UserDeviceAddResult> addDevice(int seqId, String deviceId, String alias, String password) {
        return api().add(new PlatformRequest("user_device_add", seqId)
                .with("device_id", deviceId).with("alias", alias).with("password", password))
                .map(PlatformApiError.<UserDeviceAddResult>checker())
                .doOnNext(new Action1<UserDeviceAddResult>() {
                    @Override
                    public void call(UserDeviceAddResult result) {
                        // A reply without a device leaves both stores untouched. Otherwise the
                        // device is put into the cache and its alias is stored.
                        if (result.getDevice() != null) {
                            DeviceCache.getInstance().putDevice(result.getDevice());
                            DeviceDao.getInstance().saveDevice(result.getDevice().getDeviceId(), result.getDevice().getAlias());
                        }
                    }
                });
    }

    /**
     * After a passing reply, the device leaves both local stores through forget.
     */
    public Observable<UserDeviceDelResult> delDevice(int seqId, final String deviceId) {
        return api().del(new PlatformRequest("user_device_del", seqId).with("device_id", deviceId))
                .map(PlatformApiError.<UserDeviceDelResult>checker())
                .doOnNext(new Action1<UserDeviceDelResult>() {
                    @Override
                    public void call(UserDeviceDelResult result) {
                        // deviceId comes from the argument, since this reply carries no device.
                        forget(deviceId);
                    }
                });
    }

    /**
     * Performs the same local cleanup as delDevice, under the user_device_share_del command.
     */
    public Observable<UserDeviceShareDelResult> delSharedDevice(int seqId, final String deviceId) {
        return api().delShared(new PlatformRequest("user_device_share_del", seqId).with("device_id", deviceId))
                .map(PlatformApiError.<UserDeviceShareDelResult>checker())
                .doOnNext(new Action1<UserDeviceShareDelResult>() {
                    @Override
                    public void call(UserDeviceShareDelResult result) {
                        forget(deviceId);
                    }
                });
    }

    /**
     * account goes out as share_account, and nothing local changes.
     */
    public Observable<UserDeviceShareResult> shareDevice(int seqId, String deviceId, String account) {
        return api().share(new PlatformRequest("user_device_share", seqId)
                .with("device_id", deviceId).with("share_account", account))
                .map(PlatformApiError.<UserDeviceShareResult>checker());
    }

    /**
     * The reply holds one DeviceBaseInfo, which is not cached.
     */
    public Observable<DeviceBaseInfoResult> getDeviceBaseInfo(int seqId, String deviceId) {
        return api().baseInfo(new PlatformRequest("device_base_info", seqId).with("device_id", deviceId))
                .map(PlatformApiError.<DeviceBaseInfoResult>checker());
    }

    /** Whether the device can be added to this account (online, bound to nobody). */
    public Observable<CheckDeviceStatusResult> checkDeviceStatus(int seqId, String deviceId) {
        return api().checkStatus(new PlatformRequest("device_check_status", seqId).with("device_id", deviceId))
                .map(PlatformApiError.<CheckDeviceStatusResult>checker());
    }

    /**
     * Asks for the firmware of several devices in one call; deviceIds goes into the body as given.
     */
    public Observable<GetFirmwareInfosResult> getFirmwareInfos(int seqId, List<String> deviceIds) {
        return api().firmware(new PlatformRequest("device_firmware_info", seqId).with("device_ids", deviceIds))
                .map(PlatformApiError.<GetFirmwareInfosResult>checker());
    }

    /** Renames one of the account's own cameras; the cached device and its stored name follow. */
    public Observable<SetDeviceAliasResult> setDeviceAlias(int seqId, final String deviceId, final String alias) {
        return api().setAlias(new PlatformRequest("user_device_set_alias", seqId)
                .with("device_id", deviceId).with("alias", alias))
                .map(PlatformApiError.<SetDeviceAliasResult>checker())
                .doOnNext(new Action1<SetDeviceAliasResult>() {
                    @Override
                    public void call(SetDeviceAliasResult result) {
                        // The cached Device is changed in place, so any holder of that same object
                        // sees the new alias. An id that is not cached is skipped here.
                        Device device = DeviceCache.getInstance().getDevice(deviceId);
                        if (device != null) {
                            device.setAlias(alias);
                        }
                        // The stored name is written whether or not the device was cached, so
                        // DeviceDao can hold an id that DeviceCache lacks.
                        DeviceDao.getInstance().saveDevice(deviceId, alias);
                    }
                });
    }

    /**
     * Shared by both delete calls: it removes the device from the cache first and then its name
     * from DeviceDao.
     */
    private static void forget(String deviceId) {
        DeviceCache.getInstance().removeDevice(deviceId);
        DeviceDao.getInstance().deleteDevice(deviceId);
    }
}
