package com.velravik.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.stub.CameraStandIn;
import com.velravik.stub.VideoCloudServer;

import java.util.concurrent.Callable;

/** Test set-up of the camera part: the video-cloud stand-in, an account on it and its cameras. */
public final class CloudFixture {
    private CloudFixture() {
    }

    /** Starts the stand-in, points the app at it and waits for the cloud DNS answer. */
    public static VideoCloudServer start(Application app) throws Exception {
        new Velravik.Builder(app).build();
        VideoCloudServer server = new VideoCloudServer().start();
        server.pointApp(app);
        DnsManager.getInstance().parse();
        long end = System.currentTimeMillis() + 15000;
        while (DnsManager.getInstance().getParseState() != DnsManager.DNS_SUCCESS && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        CameraStandIn.get().clear();
        return server;
    }

    public static void register(VideoCloudServer server, String account, String password) {
        AccountService service = AccountService.getService();
        service.sendVerifyCode(1, account, "1", "US", "core").toBlocking().first();
        service.createAccount(1, account, server.lastCode(account), password, "1").toBlocking().first();
    }

    public static void registerAndLogin(VideoCloudServer server, String account, String password) {
        register(server, account, password);
        AccountService.getService().login(1, account, password).toBlocking().first();
    }

    /** A factory camera added to the logged-in account and cached with the device list. */
    public static void addCamera(VideoCloudServer server, String deviceId, String alias) {
        server.addFactoryDevice(deviceId, "devpw");
        DeviceInfoService.getDeviceInfoService().addDevice(1, deviceId, alias, "devpw").toBlocking().first();
        DeviceInfoService.getDeviceInfoService().getDeviceList(1).toBlocking().first();
    }

    /** Runs the main looper until the condition holds (the replies come on background threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
