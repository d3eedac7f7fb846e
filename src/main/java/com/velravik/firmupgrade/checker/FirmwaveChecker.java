/*
 * Wraps the platform's firmware query in an Rx chain: the request is subscribed on the IO
 * scheduler, and each returned record is copied into a DevFirmwaveInfo, saved in FirmwaveHelper
 * under the account, and added to the emitted list. Nothing runs until a caller subscribes, and
 * the store is filled as a side effect of that subscription.
 */
package com.velravik.firmupgrade.checker;

import android.content.Context;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.helper.FirmwaveHelper;
import com.velravik.sdk.platform.entity.deviceinfo.FirmwareInfo;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetFirmwareInfosResult;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Asks the platform which firmware the devices run and which is the newest, and keeps the answer
 * for {@link FirmwaveHelper}.
 */
public class FirmwaveChecker {
    public static Observable<List<DevFirmwaveInfo>> checkFirmwave(Context context, final String account, List<String> deviceIds, int upgradeType) {
        return DeviceInfoService.getDeviceInfoService().getFirmwareInfos(1, deviceIds)
                .subscribeOn(Schedulers.io())
                .map(new Func1<GetFirmwareInfosResult, List<DevFirmwaveInfo>>() {
                    @Override
                    public List<DevFirmwaveInfo> call(GetFirmwareInfosResult result) {
                        List<DevFirmwaveInfo> list = new ArrayList<>();
                        // A result with no record list yields an empty list instead of an error.
                        if (result.getFirmwareInfos() == null) {
                            return list;
                        }
                        for (FirmwareInfo f : result.getFirmwareInfos()) {
                            DevFirmwaveInfo info = new DevFirmwaveInfo();
                            info.setDeviceId(f.getDeviceId());
                            info.setNeedUpgrade(f.getNeedUpgrade());
                            // The current and newest slots are filled from different fields of the
                            // same record; only the newest slot gets a change log.
                            info.getCurrentFirmwaveInfo().setRomVersion(f.getRomVersion());
                            info.getNewestFirmwaveInfo().setRomVersion(f.getNewestRomVersion());
                            info.getNewestFirmwaveInfo().setRomChangeLog(f.getRomChangeLog());
                            // Saved before being added, so each new record replaces any earlier
                            // check for the same account and device.
                            FirmwaveHelper.save(account, info);
                            list.add(info);
                        }
                        return list;
                    }
                });
    }
}
