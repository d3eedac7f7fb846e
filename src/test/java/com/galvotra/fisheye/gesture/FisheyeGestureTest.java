/*
 * Sends synthetic touch events straight to the current scene's gesture handler and checks how the
 * scene settings and the current scene respond. setUp builds a controller whose scenes are 640 by
 * 480. touch wraps a single-pointer event, drag and pinch build gestures out of such events, and
 * idle advances the main looper so that delayed switches and animations can run. The first test
 * covers turning by drag and switching between SCENE1 and SCENE2 by pinch; the second checks that
 * a horizontal dome pan springs back.
 */
package com.galvotra.fisheye.gesture;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.scene.Scene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Touches reach the current scene's gesture handler as FisheyeView.handleTouch passes them on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FisheyeGestureTest {

    private FisheyeController controller;

    @Before
    public void setUp() {
        controller = FisheyeController.create();
        // A 640 by 480 scene puts the middle at (320, 240), which the expected angles and the
        // pinch centre depend on.
        controller.createScenes(RuntimeEnvironment.getApplication(), 640, 480);
    }

    private void touch(int action, float x, float y, long time) {
        // Every event gets down time 0 and the given event time; only the event times set the gap
        // between the moves and the late up.
        controller.getCurrentScene().getEffect().onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /**
     * A slow drag: the finger rests before it lifts, so no fling follows.
     */
    private void drag(float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromX, y, t);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, t + i * 20);
        }
        // The up comes 2000 ms after down, about 1920 ms after the last move, so the finger has
        // been resting when it lifts.
        touch(MotionEvent.ACTION_UP, toX, y, t + 2000);
    }

    private void pinch(float fromGap, float toGap) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer 0 keeps the default id 0, so only the second pointer needs its id set.
        props[1].id = 1;
        touch(MotionEvent.ACTION_DOWN, 320 - fromGap / 2, 240, t);
        for (int i = 0; i <= 4; i++) {
            float gap = fromGap + (toGap - fromGap) * i / 4;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = 320 - gap / 2;
            coords[0].y = 240;
            coords[1].x = 320 + gap / 2;
            coords[1].y = 240;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            controller.getCurrentScene().getEffect().onTouchEvent(
                    MotionEvent.obtain(t, t + i * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        touch(MotionEvent.ACTION_UP, 320 + toGap / 2, 240, t + 2000);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void dragTurnsPinchSwitchesBetweenTheWholeAndTheInsideView() {
        controller.setCurrentScene("SCENE1");
        Scene scene1 = controller.getCurrentScene();
        float[] before = scene1.createState().getSettings().clone();

        // the finger turns around the middle (320, 240) from 212.5 to 261.9 degrees
        drag(100, 300, 100);
        // atan2(-140, -220) about (320, 240) is 180 + 32.5 = 212.5 degrees and atan2(-140, -20) is
        // 180 + 81.9 = 261.9 degrees, a 49.4-degree turn that is expected as negative yaw.
        assertEquals(-49.4f, scene1.getSettings().yaw, 0.2f);
        assertFalse(Arrays.equals(before, scene1.createState().getSettings()));

        float scale = scene1.getSettings().scaleX;
        pinch(100, 300);
        assertNotEquals(scale, scene1.getSettings().scaleX, 0.01f);
        // 1100 ms of looper time lets a pending scene switch run; the widening pinch is expected
        // to end in SCENE2.
        idle(1100);
        assertEquals("SCENE2", controller.getCurrentScene().getSceneName());

        // inside the dome a drag across a third of the width turns the view by 60 degrees
        Scene scene2 = controller.getCurrentScene();
        float yaw = scene2.getSettings().yaw;
        drag(100, 100 + 640 / 3f, 240);
        // 640 / 3 is about 213.3 pixels, so this expects 180 degrees of yaw per full scene width.
        assertEquals(yaw + 60f, scene2.getSettings().yaw, 0.01f);

        // pinching in at the widest view goes back to the whole dome
        pinch(300, 100);
        // The switch back is expected within 900 ms of looper time.
        idle(900);
        assertEquals("SCENE1", controller.getCurrentScene().getSceneName());
    }

    @Test
    public void horizontalDomeDragPansAndSpringsBack() {
        controller.setCurrentScene("DomeSceneHorizontal2");
        Scene scene = controller.getCurrentScene();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 300, 240, t);
        touch(MotionEvent.ACTION_MOVE, 340, 240, t + 20);
        // A single 40-pixel move to the right is expected to shift the camera centre before the
        // finger lifts.
        float panned = scene.getCameraPose().centerX;
        assertNotEquals(0f, panned, 0.001f);

        touch(MotionEvent.ACTION_UP, 340, 240, t + 2000);
        // 700 ms of looper time after the late up is expected to be enough for the centre to
        // return to 0.
        idle(700);
        assertEquals(0f, scene.getCameraPose().centerX, 0.001f);
    }
}
