/*
 * Stores Wi-Fi credentials as Gson JSON in a private SharedPreferences file keyed by SSID, behind
 * a lazily created singleton; saveWifiInfo writes an entry and getWifiInfo parses it back.
 */
package com.velravik.video.addDevice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velravik.sdk.Velravik;
import com.velravik.video.addDevice.entity.WifiInfoEntity;
import com.google.gson.Gson;

public class WifiCache {

    /**
     * Volatile so that other threads passing the unlocked null check in getInstance see a fully
     * built instance.
     */
    private volatile static WifiCache mInstance;
    private static String CACHE_NAME = "wifi_cache";

    private WifiCache() {
    }

    public static WifiCache getInstance() {
        if (mInstance == null) {
            synchronized (WifiCache.class) {
                if (mInstance == null) {
                    mInstance = new WifiCache();
                }
            }
        }
        return mInstance;
    }

    public synchronized void saveWifiInfo(WifiInfoEntity wifiInfo) {
        // An empty password still passes; only null is refused. Saving the same SSID again
        // overwrites its entry.
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSsid()) || wifiInfo.getPassword() == null) return;
        Context context = Velravik.get().getBuilder().getContext();
        SharedPreferences sp = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String json = new Gson().toJson(wifiInfo);
        editor.putString(wifiInfo.getSsid(), json);
        editor.apply();
    }

    public synchronized WifiInfoEntity getWifiInfo(String ssid) {
        if (TextUtils.isEmpty(ssid)) return null;
        Context context = Velravik.get().getBuilder().getContext();
        SharedPreferences sp = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        // A missing SSID yields the empty default, which Gson parses to null; bad JSON throws and
        // also ends as null.
        String json = sp.getString(ssid, "");
        try {
            return new Gson().fromJson(json, WifiInfoEntity.class);
        } catch (Exception e) {
            return null;
        }
    }
}
