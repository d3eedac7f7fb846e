/*
 * Turns touch input into changes to the ScaleFactors of the scene looked up by name: yaw, rotateX
 * and scale. Drags change these values at once. A fling runs a Scroller that a Timer thread polls
 * every 10 ms to write yaw. Each pinch step records in switching whether it shrank while already
 * at minimum zoom. onGestureEnd reads that flag to choose between queuing the scene again after
 * AUTO_RESET_DELAY and running the controller's scene-switch animator. While that animator runs,
 * animating blocks both the touch-down hide and further gesture-end handling.
 */
package com.galvotra.fisheye.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.model.ScaleFactors;
import com.galvotra.fisheye.scene.Scene;
import com.galvotra.fisheye.util.AnimatorAdapter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SCENE2, the view from inside the dome. Touching stops the auto spin. A horizontal drag or fling
 * turns the view (yaw), a vertical drag tilts it (rotateX), a pinch zooms (scale, 1 to 4). A
 * pinch that ends inward at the widest zoom goes back to SCENE1. At the gesture end the spin is
 * queued again.
 */
public class Scene2GestureHandler extends BaseGestureHandler {

    /**
     * The one name used to look up, hide and re-queue this scene in the controller.
     */
    private static final String SCENE_NAME = "SCENE2";
    /**
     * Pinch zoom is clamped to this range in onPinch.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;
    /**
     * rotateX is clamped between these two angles after each vertical drag step.
     */
    private static final float MIN_TILT = -180.0f;
    private static final float MAX_TILT = -90.0f;

    /**
     * Written on each pinch step and read in onGestureEnd; volatile makes the latest write visible
     * to another thread.
     */
    private volatile boolean switching = false;

    public Scene2GestureHandler(FisheyeController sceneManager, Context context, int width, int height,
                                boolean mirrorHorizontally, boolean mirrorVertically) {
        super(sceneManager, context, width, height, mirrorHorizontally, mirrorVertically);
    }

    @Override
    protected Scene getScene() {
        return sceneManager.getScene(SCENE_NAME);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a scene-switch animation runs, a touch-down leaves the scene as it is.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN && !animating) {
            sceneManager.hideScene(SCENE_NAME);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDrag(MotionEvent event) {
        // Only the primary pointer counts; lastX and lastY are updated at the end so each move
        // applies just its increment.
        float x1 = MotionEventCompat.getX(event, pointerId);
        float y1 = MotionEventCompat.getY(event, pointerId);
        Scene scene = getScene();
        if (scene != null) {
            ScaleFactors settings = scene.getSettings();
            // A drag across the whole width turns the view by half a turn.
            if (horizontalEnabled) {
                // Yaw moves 180 degrees per center.x pixels, e.g. with center.x = 540 a 270px drag
                // adds 90 degrees.
                settings.yaw += 180.0f * (x1 - lastX) / center.x;
            }
            if (verticalEnabled) {
                // Example: center.y = 960 and rotateX = -135; a 480px downward drag gives -90, and
                // anything further is clamped there.
                float tilt = settings.rotateX + 90.0f * (y1 - lastY) / center.y;
                settings.rotateX = Math.min(MAX_TILT, Math.max(MIN_TILT, tilt));
            }
        }
        lastX = x1;
        lastY = y1;
    }

    @Override
    protected void onFling(MotionEvent event) {
        // Velocity in pixels per second, then divided by 3 and limited by clampFling.
        velocityTracker.computeCurrentVelocity(1000);
        int vX = clampFling((int) (velocityTracker.getXVelocity() / 3.0f));
        // The tracker is released before the early return, so it is freed even when turning is off
        // or there is no scene.
        velocityTracker.recycle();
        velocityTracker = null;
        if (!horizontalEnabled || getScene() == null) return;

        // The scroller starts at 0; its current x is turned into degrees and added to the yaw
        // captured below.
        scroller.fling(0, 0, vX, 0, -9999, 9999, 0, 0);
        final float startYaw = getScene().getSettings().yaw;
        final Timer timer = new Timer();
        // This runs on the Timer's own thread and stops once the scroller is done or the scene is
        // gone.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Scene scene = getScene();
                if (scene != null && scroller.computeScrollOffset()) {
                    // Written from startYaw each time, not added step by step: currX 270 with
                    // center.x 540 gives startYaw + 90.
                    scene.getSettings().yaw = startYaw + 180.0f * scroller.getCurrX() / center.x;
                } else {
                    timer.cancel();
                }
            }
        }, 0, 10);
    }

    @Override
    protected void onPinch(MotionEvent event) {
        float x1 = MotionEventCompat.getX(event, pointerId);
        float y1 = MotionEventCompat.getY(event, pointerId);
        float x2 = MotionEventCompat.getX(event, secondPointerId);
        float y2 = MotionEventCompat.getY(event, secondPointerId);

        // Both spans run from the first pointer to the second, one for the previous step and one
        // for this step.
        PointF previousMove = new PointF(secondPreviousX - previousX, secondPreviousY - previousY);
        PointF currentMove = new PointF(x2 - x1, y2 - y1);
        float deltaMove = currentMove.length() - previousMove.length();
        float dimension = (float) Math.sqrt(center.x * center.x + center.y * center.y);
        // The change in span is scaled against twice the half-diagonal: with center (540, 960) the
        // dimension is about 1101, so spreading 110px adds about 0.2 to scale.
        float delta = deltaMove / dimension * 2;

        Scene scene = getScene();
        if (scene != null) {
            ScaleFactors settings = scene.getSettings();
            // Set again on every step, so only the direction of the last step counts at gesture
            // end.
            switching = delta < 0 && settings.scale <= MIN_SCALE;
            settings.scale = Math.min(MAX_SCALE, Math.max(MIN_SCALE, settings.scale + delta));
        }

        // Saved so the next pinch step measures only its own change in span.
        previousX = x1;
        previousY = y1;
        secondPreviousX = x2;
        secondPreviousY = y2;
    }

    @Override
    protected void onGestureEnd() {
        // Gesture ends during a running switch animation are ignored.
        if (animating) return;
        if (!switching) {
            sceneManager.showSceneDelayed(FisheyeController.AUTO_RESET_DELAY, SCENE_NAME);
            return;
        }
        // Cleared before the animator is built, so a later gesture end does not start a second
        // switch.
        switching = false;
        ValueAnimator animator = sceneManager.createSceneSwitchAnimator();
        // With no animator, nothing happens and the scene is not queued again either.
        if (animator == null) return;
        animator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // animating stays true from start to end and holds back touch-down hiding and
                // gesture-end handling.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });
        animator.start();
    }
}
