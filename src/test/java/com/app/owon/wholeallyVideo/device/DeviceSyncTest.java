/*
 * Checks that a camera registered through the cloud's device-add call is pulled into the local
 * camera database by DeviceUtils.syncDevices. Both calls finish asynchronously, so each callback
 * bumps a shared counter, and await runs the main looper until the expected count is reached.
 * After the sync, slot 0 must hold the camera's serial, name and number.
 */
package com.app.owon.wholeallyVideo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.app.owon.wholeallyVideo.constants.AppConstants;
import com.app.owon.wholeallyVideo.d.HttpUtil;
import com.app.owon.wholeallyVideo.database.IpcDatabase;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import cz.msebera.android.httpclient.Header;
import owon.sdk.util.PreferenceStore;
import wholeally.VideoCloud;

/** A camera added on the video cloud comes into the camera database in a free window slot. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTest {
    private VideoCloud cloud;

    @After
    public void tearDown() {
        cloud.stop();
        // the camera database outlives the test (a process-wide singleton): leave it empty
        IpcDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAll();
    }

    /**
     * Polls up to 2000 times, idling the main looper and sleeping 10 ms each round, so it waits
     * about 20 s at most. Idling lets callbacks posted to the main looper run.
     */
    private static void await(AtomicInteger calls, int n) throws InterruptedException {
        for (int i = 0; i < 2000 && calls.get() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Any count other than n after the loop fails here, so a call that never completed shows
        // up as a wrong count.
        assertEquals(n, calls.get());
    }

    @Test
    public void addedCameraIsStoredInTheFirstFreeSlot() throws Exception {
        Random r = new Random();
        cloud = new VideoCloud("127." + (1 + r.nextInt(250)) + "." + r.nextInt(256) + "." + (2 + r.nextInt(250)));
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app, AppConstants.PREF_NAME);
        prefs.setLoginUser("u1");
        // Points the BASE_URL host entry in owon_info at the fake cloud.
        app.getSharedPreferences("owon_info", Context.MODE_PRIVATE).edit().putString("host:" + AppConstants.BASE_URL, cloud.baseUrl()).commit();

        final AtomicInteger calls = new AtomicInteger();
        // Posts the activation code for serial A6000512 as JSON to the device-add URL. Success
        // requires a body containing "code":0.
        HttpUtil.postJson(app, AppConstants.DEVICE_ADD_URL, DeviceUtils.buildActivationCode(app, "A6000512"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                assertTrue(new String(body).contains("\"code\":0"));
                calls.incrementAndGet();
            }

            // onFailure leaves the counter unchanged, so a failed request surfaces as the count
            // assert in await.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            }
        });
        await(calls, 1);

        // The Runnable bumps the counter to 2 when syncDevices calls it back.
        DeviceUtils.syncDevices(app, new Runnable() {
            @Override
            public void run() {
                calls.incrementAndGet();
            }
        });
        await(calls, 2);
        // Slot 0 is the first window slot, and it is free because tearDown empties the database
        // after each test.
        assertEquals("A6000512", DeviceUtils.getDeviceSerial(app, 0));
        assertEquals("Camera-000512", DeviceUtils.getDeviceNameById(app, 0));
        assertEquals(1001, DeviceUtils.getDeviceNumber(app, 0));
    }
}
