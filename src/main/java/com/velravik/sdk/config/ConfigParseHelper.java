/*
 * Resolves each server host by reading a private preferences file, falling back to a built-in
 * default when the key is absent. Every getter goes through read, which throws
 * DanaConfigVerifyError for a null context or an empty value. Values are read fresh on each call,
 * so a changed preference takes effect on the next lookup.
 */
package com.velravik.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The server configuration of the video cloud: the DNS server and the names of the platform hosts.
 * Each value is a setting in the "owon_info" preferences, with the product's value as default.
 */
public class ConfigParseHelper {
    public static final String PREFS = "owon_info";
    public static final String KEY_MAIN_DNS_ADDR = "velravik_dns_addr";
    public static final String KEY_MAIN_DNS_ADDR_IP = "velravik_dns_addr_ip";
    public static final String KEY_APP_API_ADDR = "velravik_api_addr";
    public static final String KEY_APP_POLICY_ADDR = "velravik_policy_addr";
    public static final String KEY_APP_BLOB_ADDR = "velravik_blob_addr";
    public static final String KEY_FACE_REC_ADDR = "velravik_face_rec_addr";

    static final String DEFAULT_MAIN_DNS_ADDR = "video-dns.example";
    static final String DEFAULT_APP_API_ADDR = "video-cms.example";
    static final String DEFAULT_APP_POLICY_ADDR = "video-policy.example";
    static final String DEFAULT_APP_BLOB_ADDR = "app-blob.example";
    static final String DEFAULT_FACE_REC_ADDR = "face-rec.example";

    private static final ConfigParseHelper INSTANCE = new ConfigParseHelper();

    public static ConfigParseHelper getInstance() {
        return INSTANCE;
    }

    public String getMainDnsAddr(Context context) throws DanaConfigVerifyError {
        return read(context, KEY_MAIN_DNS_ADDR, DEFAULT_MAIN_DNS_ADDR);
    }

    /** The DNS server by address, for when its name does not resolve; lang picks the region. */
    public String getMainDnsAddrIp(Context context, String lang) throws DanaConfigVerifyError {
        // Falls back to the DNS name from getMainDnsAddr, not to a fixed address, so with neither
        // key set it returns the default DNS host name.
        return read(context, KEY_MAIN_DNS_ADDR_IP, getMainDnsAddr(context));
    }

    public String getAppApiAddr(Context context) throws DanaConfigVerifyError {
        return read(context, KEY_APP_API_ADDR, DEFAULT_APP_API_ADDR);
    }

    public String getAppPolicyAddr(Context context) throws DanaConfigVerifyError {
        return read(context, KEY_APP_POLICY_ADDR, DEFAULT_APP_POLICY_ADDR);
    }

    public String getAppBlobAddr(Context context) throws DanaConfigVerifyError {
        return read(context, KEY_APP_BLOB_ADDR, DEFAULT_APP_BLOB_ADDR);
    }

    public String getFaceRecAddr(Context context) throws DanaConfigVerifyError {
        return read(context, KEY_FACE_REC_ADDR, DEFAULT_FACE_REC_ADDR);
    }

    private String read(Context context, String key, String defaultValue) throws DanaConfigVerifyError {
        if (context == null) {
            throw new DanaConfigVerifyError("no context to read " + key);
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The default applies only when the key is missing; a key stored as an empty string comes
        // back empty and is rejected below.
        String value = prefs.getString(key, defaultValue);
        // Callers such as the order screen build URLs from this value, so an empty host is
        // reported as a configuration error instead.
        if (TextUtils.isEmpty(value)) {
            throw new DanaConfigVerifyError(key + " is empty");
        }
        return value;
    }
}
