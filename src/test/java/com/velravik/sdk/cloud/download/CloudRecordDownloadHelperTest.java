/*
 * Runs the cloud-record download helper end to end against the test video server. setUp brings up
 * the SDK, waits for the DNS, registers and logs in an account and binds one camera; each test
 * then stores objects or alarm clips on the server. The helper is started with a Collector as its
 * listener, and the test thread blocks on the Collector's latch until the helper reports the end.
 * The collected bytes are compared with what was stored, and the Range headers the server saw show
 * which part of each object was fetched.
 */
package com.velravik.sdk.cloud.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.dns.host.DnsManager;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.platform.service.v5.DeviceInfoService;
import com.velravik.stub.VideoCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A day's cloud recording is fetched object after object: signed URLs from the cloud, each
 * object's size from a full GET, then its video part (without the 2 KB tail) with a Range request.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordDownloadHelperTest {
    /**
     * Base timestamp for the stored objects: the tests place objects at T0 and T0 + 60000 and ask
     * for downloads relative to it.
     */
    private static final long T0 = 1797500000000L;
    private VideoCloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new Velravik.Builder(app).build();
        server = new VideoCloudServer().start();
        server.pointApp(app);
        DnsManager.getInstance().parse();
        long end = System.currentTimeMillis() + 15000;
        // Polls every 10 ms for up to 15 s. The loop does not assert, so if the DNS never
        // succeeds, the account calls below fail instead.
        while (DnsManager.getInstance().getParseState() != DnsManager.DNS_SUCCESS && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        AccountService account = AccountService.getService();
        // The server hands out the verify code, which is read back with lastCode, so the account
        // can be created and logged in before the camera is bound to it.
        account.sendVerifyCode(1, "dan@example.com", "1", "US", "core").toBlocking().first();
        account.createAccount(1, "dan@example.com", server.lastCode("dan@example.com"), "pw123", "1").toBlocking().first();
        account.login(1, "dan@example.com", "pw123").toBlocking().first();
        server.addFactoryDevice("CAM0001", "devpw");
        DeviceInfoService.getDeviceInfoService().addDevice(1, "CAM0001", "Door", "devpw").toBlocking().first();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A seeded Random gives each object distinct but repeatable bytes, so a misordered or
     * truncated download cannot match the expected array.
     */
    private static byte[] video(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /**
     * Gathers every data callback into one stream and opens the latch on the end callback. The
     * codec fields keep the values from the last data callback.
     */
    private static class Collector implements CloudRecordDownloadHelper.OnDownloadDatasListener {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final CountDownLatch over = new CountDownLatch(1);
        int videoCodec;
        int audioCodec;

        @Override
        public void onDownloadDatasCallback(String uuid, String objectName, int videoCodec, int audioCodec,
                                            byte[] buffer, int readCount, boolean isEncryption, boolean isDownloadOver) {
            // The end callback carries no data to keep, so it returns before the write. The latch
            // opens on the first end callback; any later ones change nothing.
            if (isDownloadOver) {
                over.countDown();
                return;
            }
            this.videoCodec = videoCodec;
            this.audioCodec = audioCodec;
            data.write(buffer, 0, readCount);
        }
    }

    private Collector download(long time) throws InterruptedException {
        // Asks for the time 1000 after T0, which falls inside the first stored object, so the
        // helper starts there and runs on into the following object.
        return download(new CloudRecordDownloadHelper(app, "CAM0001", 0, "uuid-1", false,
                CloudRecordStorageType.FILE_STORAGE, 0, time, true, 1, 1));
    }

    private Collector download(CloudRecordDownloadHelper helper) throws InterruptedException {
        Collector collector = new Collector();
        helper.setOnDownloadDatasListener(collector);
        helper.startDownload();
        // Waits up to 20 s, so a helper that never sends the end callback fails the test here
        // instead of hanging it.
        assertTrue("download must end", collector.over.await(20, TimeUnit.SECONDS));
        return collector;
    }

    @Test
    public void downloadsConsecutiveObjectsWithRange() throws Exception {
        byte[] first = video(40000, 1);
        byte[] second = video(30000, 2);
        // The 3 and 5 passed here come back as the audio and video codec, as the asserts at the
        // end of the test show.
        server.putRecordObject("CAM0001", 1, T0, first, 3, 5, 0);
        server.putRecordObject("CAM0001", 1, T0 + 60000, second, 3, 5, 0);

        Collector collector = download(T0 + 1000);

        byte[] expected = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, expected, first.length, second.length);
        assertArrayEquals(expected, collector.data.toByteArray());
        assertEquals(5, collector.videoCodec);
        assertEquals(3, collector.audioCodec);
        // Each object is fetched from byte 0 to its last byte, one Range request per object in
        // order: 40000 bytes give bytes=0-39999, and 30000 give bytes=0-29999.
        assertEquals(Arrays.asList("bytes=0-39999", "bytes=0-29999"), server.rangeHeaders());
    }

    @Test
    public void endsWhenNoRecordingAtThatTime() throws Exception {
        // Nothing is stored, so the helper must still send the end callback, with no data and no
        // Range request.
        Collector collector = download(T0);
        assertEquals(0, collector.data.size());
        assertEquals(0, server.rangeHeaders().size());
    }

    @Test
    public void alarmClipsStartAtTheOffsetInTheFirstClipTail() throws Exception {
        byte[] first = video(20000, 3);
        byte[] second = video(10000, 4);
        server.putAlarmClips("CAM0001", T0, Arrays.asList(first, second), 5000);

        Collector collector = download(new CloudRecordDownloadHelper(app, "CAM0001", 0, "uuid-2", false,
                CloudRecordStorageType.FILE_STORAGE, 0, T0, true, 0));

        // The expected data is the first clip from byte 5000 on (20000 - 5000 = 15000 bytes), with
        // the second clip copied in right after it at index 15000.
        byte[] expected = Arrays.copyOf(Arrays.copyOfRange(first, 5000, first.length), 15000 + second.length);
        System.arraycopy(second, 0, expected, 15000, second.length);
        assertArrayEquals(expected, collector.data.toByteArray());
        // The first request starts at the offset and covers bytes 5000 to 19999 of the 20000-byte
        // clip; the second covers the whole 10000-byte clip, for 25000 bytes in all.
        assertEquals(Arrays.asList("bytes=5000-19999", "bytes=0-9999"), server.rangeHeaders());
    }

    @Test
    public void alarmWithMoreThanTwentyClipsIsPlayedToTheEnd() throws Exception {
        List<byte[]> clips = new ArrayList<>();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Builds 22 clips of 3000 bytes each, written in order to the expected stream. That is
        // more than twenty, so the download must go past that count.
        for (int i = 0; i < 22; i++) {
            clips.add(video(3000, 10 + i));
            expected.write(clips.get(i));
        }
        server.putAlarmClips("CAM0001", T0, clips, 0);

        Collector collector = download(new CloudRecordDownloadHelper(app, "CAM0001", 0, "uuid-3", false,
                CloudRecordStorageType.FILE_STORAGE, 0, T0, true, 0));

        assertArrayEquals(expected.toByteArray(), collector.data.toByteArray());
        // One Range request per clip, 22 in all, with every clip's bytes arriving in order.
        assertEquals(22, server.rangeHeaders().size());
    }
}
