/*
 * Runs the four-tile view on the render threads that GlSurfaceViewHost starts, feeds it blank I420
 * frames, and checks the snapshot. The snapshot must be written to the given path, reported to the
 * listener, and be twice the frame size in each direction. A second snapshot to a missing folder
 * checks that the listener is still called, with a null path. tearDown stops the render threads
 * after each test so none of them outlive it.
 */
package com.galvotra.fisheye.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.galvotra.fisheye.host.GlSurfaceViewHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four-tile view on its GL threads (the stand-in host), fed with I420 frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FisheyeQuadViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The daemon render threads started by setRenderer would otherwise keep calling their
        // renderers after the test ends.
        GlSurfaceViewHost.stopAll();
    }

    @Test
    public void snapshotJoinsTheFourTilesAtFrameSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FisheyeQuadView quad = new FisheyeQuadView(activity);
        activity.setContentView(quad);
        quad.setupRenderers();
        shadowOf(Looper.getMainLooper()).idle();
        FisheyeQuadView.RenderProxy proxy = quad.getRenderProxy();

        // An all-zero buffer is enough here, since only the snapshot's size and path are checked.
        byte[] i420 = new byte[640 * 480 * 3 / 2];
        for (int n = 0; n < 3; n++) {
            proxy.updateFrame(ByteBuffer.wrap(i420), 640, 480);
            // Each 20 ms pause is longer than the 16 ms sleep of the render loop, so frames can be
            // drawn between updates.
            Thread.sleep(20);
        }

        File file = new File(folder.getRoot(), "snapshot.jpg");
        final String[] written = new String[1];
        proxy.saveScreenshot(file.getPath(), true, false, new FisheyeQuadView.ScreenShotListener() {
            @Override
            public void onScreenShot(String path) {
                written[0] = path;
            }
        });

        // The listener must already have been called when saveScreenshot returns, and with the
        // file's absolute path.
        assertEquals(file.getAbsolutePath(), written[0]);
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap snapshot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Four 640 by 480 tiles joined two by two give 1280 by 960.
        assertEquals(1280, snapshot.getWidth());
        assertEquals(960, snapshot.getHeight());

        // a folder that is not there: the listener is still told, with no path
        final boolean[] told = new boolean[1];
        proxy.saveScreenshot(new File(folder.getRoot(), "missing/snapshot.jpg").getPath(), true, false,
                new FisheyeQuadView.ScreenShotListener() {
                    @Override
                    public void onScreenShot(String path) {
                        told[0] = path == null;
                    }
                });
        // Checked right after the call, so the listener must be called synchronously on failure as
        // well.
        assertTrue(told[0]);
    }
}
