/*
 * Calls FisheyeView's renderer callbacks directly on the test thread, in the order a GL thread
 * would: onSurfaceCreated, onSurfaceChanged, then onDrawFrame. It reads each result from
 * LibFisheyeStandIn.lastMatrix. renderer wraps a new GLSurfaceView, start sets up a 640 by 480
 * surface, feed pushes one I420 frame, and draw renders once and copies the matrix. The tests
 * cover the timing of the automatic tour on the main looper, file playback needing a frame size
 * and lens, and saving and restoring the setup string.
 */
package com.galvotra.fisheye.render;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.galvotra.fisheye.host.LibFisheyeStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-view renderer, driven here as its GL thread would drive it. What it draws is the
 * matrix it hands to libfisheye's draw call (kept by the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FisheyeViewTest {

    private static final int W = 640;
    private static final int H = 480;

    private static FisheyeView renderer() {
        // Each call builds an independent renderer on its own GLSurfaceView, so a test can hold
        // several at once.
        return FisheyeView.create(new GLSurfaceView(RuntimeEnvironment.getApplication()));
    }

    private static void start(FisheyeView view) {
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, W, H);
    }

    /**
     * An I420 frame whose lens circle has a radius of H / 2.
     */
    private static void feed(FisheyeView view) {
        byte[] y = new byte[W * H];
        for (int j = 0; j < H; j++) {
            for (int i = 0; i < W; i++) {
                int dx = i - W / 2, dy = j - H / 2;
                // Luma is 160 inside dx² + dy² < 240² = 57600 and 0 outside; H * H / 4 is that
                // squared radius in integer arithmetic.
                y[j * W + i] = (byte) (dx * dx + dy * dy < H * H / 4 ? 160 : 0);
            }
        }
        // U and V are zero-filled quarter-size planes of 160 by 120 samples each.
        view.updateYuvFrame(y, new byte[W * H / 4], new byte[W * H / 4], W, H);
    }

    private static float[] draw(FisheyeView view) {
        view.onDrawFrame(null);
        // lastMatrix is null until the first draw call, and then clone throws a
        // NullPointerException; otherwise the copy keeps this result apart from later draws.
        return LibFisheyeStandIn.lastMatrix().clone();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void autoTourOpensTheInsideViewAfterSixSecondsAndSpins() throws InterruptedException {
        FisheyeView view = renderer();
        start(view);
        feed(view);
        float[] whole = draw(view);

        // At 5.9 s of looper time the matrix must still equal the first one exactly, so nothing
        // moves before six seconds.
        idle(5900);
        assertArrayEquals(whole, draw(view), 0f);

        // Crossing the 6 s mark and then 1.1 s more is expected to open the inside view.
        idle(100);
        idle(1100);
        float[] inside = draw(view);
        // Fails only if matrix entries 5 and 6 both equal those of the first draw, so a change in
        // either one passes.
        assertFalse(whole[5] == inside[5] && whole[6] == inside[6]);

        // The spin is checked across 100 ms of real sleep, not looper time.
        Thread.sleep(100);
        float[] turned = draw(view);
        assertFalse(java.util.Arrays.equals(inside, turned));

        // leaving the inside view stops its spin; back on it, the tour waits six seconds again
        view.setViewMode(FisheyeView.ViewMode.PART_VIEW);
        view.setInstallOrientation(FisheyeView.InstallOrientation.DOME_HORIZONTAL);
        // The mount goes horizontal and back to vertical, so the view ends with the mount it
        // started with.
        view.setInstallOrientation(FisheyeView.InstallOrientation.DOME_VERTICAL);
        float[] still = draw(view);
        Thread.sleep(100);
        assertArrayEquals(still, draw(view), 0f);
        // Another 6 s of looper time plus 100 ms of real time is expected to bring back a changing
        // matrix.
        idle(6000);
        Thread.sleep(100);
        assertFalse(java.util.Arrays.equals(still, draw(view)));
        view.release();
    }

    @Test
    public void filePlaybackDrawsOnceFrameSizeAndLensAreSet() {
        FisheyeView view = renderer();
        try {
            // Width 0 in the config is expected to make startSource throw an
            // IllegalArgumentException.
            view.startSource(FisheyeView.DataSourceType.FILE, new FisheyeView.FisheyeConfig(
                    0, H, FisheyeView.CameraType.TYPE_130W, FisheyeView.InstallOrientation.DOME_VERTICAL));
            fail("a frame without width is refused");
        } catch (IllegalArgumentException expected) {
        }
        start(view);
        // Compares references: with no frame size or lens set, onDrawFrame must not reach a draw
        // call, so lastMatrix is still the same array, or null in both places.
        float[] before = LibFisheyeStandIn.lastMatrix();
        view.onDrawFrame(null);
        assertSame(before, LibFisheyeStandIn.lastMatrix());

        view.startSource(FisheyeView.DataSourceType.FILE, new FisheyeView.FisheyeConfig(
                W, H, FisheyeView.CameraType.TYPE_130W, FisheyeView.InstallOrientation.DOME_VERTICAL));
        view.onDrawFrame(null);
        // Each draw call stores a new clone, so any draw yields a different object even when its
        // values are equal.
        assertNotSame(before, LibFisheyeStandIn.lastMatrix());
        // The fields are width_height_lens_mount: the 130W lens codes as 2 and the vertical dome
        // as 0.
        assertEquals("640_480_2_0", view.getConfigString());

        // a file with the lens left on auto is drawn too
        FisheyeView auto = renderer();
        start(auto);
        auto.startSource(FisheyeView.DataSourceType.FILE, new FisheyeView.FisheyeConfig(
                W, H, FisheyeView.CameraType.TYPE_AUTO, FisheyeView.InstallOrientation.DOME_VERTICAL));
        before = LibFisheyeStandIn.lastMatrix();
        auto.onDrawFrame(null);
        assertNotSame(before, LibFisheyeStandIn.lastMatrix());
    }

    @Test
    public void setupStringRestoresSizeLensAndMount() {
        FisheyeView first = renderer();
        first.setInstallOrientation(FisheyeView.InstallOrientation.DOME_HORIZONTAL);
        first.setCameraType(FisheyeView.CameraType.TYPE_100W);
        start(first);
        feed(first);
        String setup = first.getConfigString();
        // The 100W lens codes as 1 and the horizontal dome as 1.
        assertEquals("640_480_1_1", setup);
        assertTrue(first.isValidConfigString(setup));

        FisheyeView second = renderer();
        // The setup is applied before the surface exists; it must survive start and feed and give
        // back the same string.
        second.startSourceWithConfig(FisheyeView.DataSourceType.REAL_TIME, setup);
        start(second);
        feed(second);
        assertEquals(FisheyeView.InstallOrientation.DOME_HORIZONTAL, second.getInstallOrientation());
        assertEquals(setup, second.getConfigString());

        // a ball mount is saved and restored as well
        FisheyeView ball = renderer();
        ball.setInstallOrientation(FisheyeView.InstallOrientation.BALL);
        start(ball);
        feed(ball);
        FisheyeView ballAgain = renderer();
        ballAgain.startSourceWithConfig(FisheyeView.DataSourceType.REAL_TIME, ball.getConfigString());
        assertEquals(FisheyeView.InstallOrientation.BALL, ballAgain.getInstallOrientation());

        // a lens type out of range leaves the view as it was
        FisheyeView third = renderer();
        // Two fields are not enough for a valid setup string.
        assertFalse(third.isValidConfigString("640_480"));
        // Lens code 7 is out of range, so the whole string is expected to be ignored and the mount
        // stays at the fresh view's vertical default.
        third.startSourceWithConfig(FisheyeView.DataSourceType.REAL_TIME, "640_480_7_1");
        assertEquals(FisheyeView.InstallOrientation.DOME_VERTICAL, third.getInstallOrientation());
    }
}
