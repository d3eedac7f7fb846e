/*
 * Keeps device ids with their user-given names in a one-table SQLite database, one row per id.
 * getInstance hands out one shared helper for the SDK's current context and builds a new one when
 * that context changes. saveDevice overwrites an existing row, deleteDevice removes it, and
 * findDeviceById reads it back as a LocalDevice.
 */
package com.velravik.sdk.platform.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velravik.sdk.Velravik;

/**
 * The devices' names kept on the phone, so that a notification can name a device while the device
 * list is not loaded.
 */
public class DeviceDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "velravik_device.db";
    private static final String TABLE = "device";
    /**
     * Volatile, so that a helper built under the lock in getInstance is seen fully built by
     * threads that read it without the lock.
     */
    private static volatile DeviceDao sInstance;

    private final Context context;

    private DeviceDao(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static DeviceDao getInstance() {
        Context current = Velravik.get().getBuilder().getContext();
        DeviceDao dao = sInstance;
        if (dao == null || dao.context != current) {
            synchronized (DeviceDao.class) {
                // Checked again inside the lock, so two threads that both saw a stale helper build
                // only one new one.
                if (sInstance == null || sInstance.context != current) {
                    sInstance = new DeviceDao(current);
                }
                dao = sInstance;
            }
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; making device_id the primary key
        // gives the one row per id that the replace in saveDevice relies on.
        db.execSQL("CREATE TABLE " + TABLE + " (device_id TEXT PRIMARY KEY, likename TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveDevice(String deviceId, String likename) {
        ContentValues values = new ContentValues();
        values.put("device_id", deviceId);
        values.put("likename", likename);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteDevice(String deviceId) {
        getWritableDatabase().delete(TABLE, "device_id = ?", new String[]{deviceId});
    }

    public LocalDevice findDeviceById(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"device_id", "likename"},
                "device_id = ?", new String[]{deviceId}, null, null, null);
        try {
            // Only the first row is read, and the cursor is closed on every path, including when
            // reading throws.
            return cursor.moveToFirst() ? new LocalDevice(cursor.getString(0), cursor.getString(1)) : null;
        } finally {
            cursor.close();
        }
    }
}
