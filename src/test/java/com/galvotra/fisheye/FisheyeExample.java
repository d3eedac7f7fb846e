/*
 * Drives the four-tile fisheye view end to end under Robolectric and prints what each step yields,
 * with no assertions. run builds an activity, shows the view through show, and pushes synthetic
 * I420 frames from frame into the render proxy with feed. It then advances the main looper, drags
 * one tile and pinches another through drag and pinch, and changes mount and lens. Next it saves
 * the proxy's setup string in SharedPreferences, releases the proxy and restores the string on a
 * fresh view. Finally it writes a JPEG snapshot, decodes it to print its size, and has
 * GlSurfaceViewHost.stopAll end the render threads that setRenderer started.
 */
package com.galvotra.fisheye;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galvotra.fisheye.host.GlSurfaceViewHost;
import com.galvotra.fisheye.render.FisheyeView;
import com.galvotra.fisheye.view.FisheyeQuadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the fisheye library, which nothing in the app uses: a FisheyeQuadView in an
 * activity, fed with I420 frames made here, touched and pinched, its setup string saved and
 * restored, and a snapshot written to target/fisheye-snapshot.jpg. Run:
 * mvn -q test -Dtest=FisheyeExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FisheyeExample {

    /**
     * Frame size of every synthetic frame; frame, feed and run all use these two values, so the
     * buffer length and the size passed to updateFrame stay in step.
     */
    static final int W = 640;
    static final int H = 480;

    /**
     * One I420 frame as a fisheye lens gives it: a bright disc of radius H / 2 whose shade turns
     * with the angle and the frame number, black outside.
     */
    static ByteBuffer frame(int n) {
        // I420 is one full-size Y plane plus two quarter-size chroma planes, so 640 * 480 * 3 / 2
        // = 460800 bytes: 307200 for Y, then 76800 each for U and V.
        byte[] data = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Offsets from the centre (320, 240); with radius H / 2 = 240 the disc touches the
                // top and bottom edges and leaves 80-pixel bands at left and right that keep
                // Java's default 0.
                double dx = x - W / 2.0, dy = y - H / 2.0;
                if (dx * dx + dy * dy < (H / 2.0) * (H / 2.0)) {
                    // Adding n * 0.1 rad per frame turns the pattern a little each frame; since
                    // sine spans -1..1, luma stays within 16..176, e.g. a = 0 gives 96.
                    double a = Math.atan2(dy, dx) + n * 0.1;
                    data[y * W + x] = (byte) (96 + 80 * Math.sin(a));
                }
            }
        }
        // Both chroma planes are set to 128, the neutral value, so the frame carries no colour.
        for (int i = W * H; i < data.length; i++) {
            data[i] = (byte) 128;
        }
        return ByteBuffer.wrap(data);
    }

    static void feed(FisheyeQuadView.RenderProxy proxy, int frames) throws InterruptedException {
        for (int n = 0; n < frames; n++) {
            proxy.updateFrame(frame(n), W, H);
            // Spaces the frames by a little more than one pass of the GlSurfaceViewHost render
            // loop, which sleeps 16 ms between draws.
            Thread.sleep(20);
        }
    }

    static FisheyeQuadView show(Activity activity) {
        FisheyeQuadView quad = new FisheyeQuadView(activity);
        activity.setContentView(quad);
        quad.setupRenderers();
        // Running the main looper's pending tasks lets layout happen; the GlSurfaceViewHost render
        // threads wait for a non-zero view size before calling onSurfaceCreated.
        shadowOf(Looper.getMainLooper()).idle();
        return quad;
    }

    static View tile(FisheyeQuadView quad, int index) {
        // Tiles are read as two rows of two: index 3 gives row 3 / 2 = 1 and column 3 % 2 = 1;
        // each child of the quad view is cast to ViewGroup.
        return ((ViewGroup) quad.getChildAt(index / 2)).getChildAt(index % 2);
    }

    static void drag(View v, float fromX, float toX, float y) {
        // All events share the down time t; the five moves come 10 ms apart and each covers a
        // fifth of the distance, e.g. 20 to 120 advances by 20 per step.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    static void pinch(View v, float cx, float cy, float fromGap, float toGap) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - fromGap / 2, cy, 0));
        for (int i = 0; i <= 5; i++) {
            float gap = fromGap + (toGap - fromGap) * i / 5;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = cx - gap / 2;
            coords[0].y = cy;
            coords[1].x = cx + gap / 2;
            coords[1].y = cy;
            // The first two-pointer event reports the second finger going down:
            // ACTION_POINTER_DOWN with pointer index 1 shifted into the action's index bits; later
            // events are plain moves of both pointers.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Both pointers sit on the line y = cy, symmetric about cx, and the gap widens
            // linearly, e.g. 40 to 140 grows by 20 per step.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, cx + toGap / 2, cy, 0));
    }

    @Test
    public void run() throws Exception {
        // setup() carries the activity through create, start and resume, so its window can lay out
        // the content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FisheyeQuadView quad = show(activity);
        FisheyeQuadView.RenderProxy proxy = quad.getRenderProxy();
        System.out.println("quad view " + quad.getWidth() + "x" + quad.getHeight() + ", tiles "
                + tile(quad, 0).getWidth() + "x" + tile(quad, 0).getHeight());

        feed(proxy, 10);
        System.out.println("fed " + W + "x" + H + " I420 frames, setup " + proxy.getConfigString());

        // Six seconds of looper time is the idle delay after which FisheyeViewTest expects the
        // automatic tour to begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("auto tour after 6 s idle: the tiles spin");

        // Indices 0 and 1 are the two tiles of the first row; the printed message counts tiles
        // from 1.
        drag(tile(quad, 0), 20, 120, 100);
        pinch(tile(quad, 1), 80, 100, 40, 140);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dragged tile 1, pinched tile 2; angles " + proxy.getAngleConfig());

        proxy.setViewMode(FisheyeView.InstallOrientation.DOME_HORIZONTAL);
        proxy.setLensType(FisheyeView.CameraType.TYPE_130W);
        // The three frames fed after the mount and lens change give the render loop a chance to
        // run before the setup string is read.
        feed(proxy, 3);
        SharedPreferences prefs = activity.getSharedPreferences("fisheye", 0);
        // commit stores the value before it returns, so the getString on the next line reads the
        // saved string.
        prefs.edit().putString("setup", proxy.getConfigString()).commit();
        System.out.println("setup saved: " + prefs.getString("setup", null));
        // The first proxy is released before show puts a second view into the same activity,
        // replacing the first one through setContentView.
        proxy.release();

        FisheyeQuadView restored = show(activity);
        FisheyeQuadView.RenderProxy proxy2 = restored.getRenderProxy();
        // The saved string is handed to the new view with the real-time source type, and frames
        // are then fed before its config is printed.
        proxy2.setSettingText(FisheyeView.DataSourceType.REAL_TIME, prefs.getString("setup", null));
        feed(proxy2, 3);
        System.out.println("setup restored on a new view: " + proxy2.getConfigString() + ", " + proxy2.getViewMode());

        // A one-element array lets the anonymous listener pass the path back, because a captured
        // local variable must be effectively final.
        final String[] written = new String[1];
        File file = new File("target/fisheye-snapshot.jpg");
        proxy2.saveScreenshot(file.getPath(), true, false, new FisheyeQuadView.ScreenShotListener() {
            @Override
            public void onScreenShot(String path) {
                written[0] = path;
            }
        });
        // The file is read as soon as saveScreenshot returns; FisheyeQuadViewTest likewise expects
        // the listener to have been called by that point.
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap snapshot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        System.out.println("snapshot " + written[0] + " " + snapshot.getWidth() + "x" + snapshot.getHeight()
                + ", " + jpeg.length + " bytes");
        proxy2.release();
        // Ends the render threads GlSurfaceViewHost started for both views, which would otherwise
        // keep calling their renderers.
        GlSurfaceViewHost.stopAll();
    }
}
