/*
 * Maps touches on the "CylinderScene" to yaw and scale. A horizontal drag turns yaw by a share of
 * a full turn, and a fling keeps turning it along a horizontal scroller curve on a timer thread. A
 * pinch changes all three scale factors equally. Vertical finger motion is read but not applied.
 */
package com.galvotra.fisheye.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.scene.Scene;
import com.galvotra.fisheye.util.DebugLogger;

import java.util.Timer;
import java.util.TimerTask;

public class CylinderGestureHandler extends BaseGestureHandler {

    public CylinderGestureHandler(FisheyeController sceneManager, Context context, int width, int height) {
        super(sceneManager, context, width, height);
    }

    @Override
    protected Scene getScene() {
        return sceneManager.getScene("CylinderScene");
    }

    @Override
    protected void onFling(MotionEvent event) {

        final float upX= MotionEventCompat.getX(event, pointerId);
        final float ypY= MotionEventCompat.getY(event, pointerId);

        float startX = downX;
        float startY = downY;

        // Only the horizontal velocity, cut to a fifth, drives the fling; the vertical fling
        // velocity is fixed at 0.
        velocityTracker.computeCurrentVelocity(1000);
        int vX = (int) velocityTracker.getXVelocity();
        int vY = (int) velocityTracker.getYVelocity();

        vX = (int) (vX /5.0f);
        scroller.fling(0, 0,vX, 0, -9999, 9999, -9999, 9999);

        float tmpH = getScene().getSettings().yaw;

        Timer timer = new Timer();
        // Every 10 ms yaw becomes the start yaw plus the scroller's X offset, until the scroller
        // finishes and the timer cancels itself.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    float curX = scroller.getCurrX() * 1.0f;
                    getScene().getSettings().yaw = tmpH + curX;
                } else
                    timer.cancel();
            }
        }, 0 ,10);

        velocityTracker.recycle();
        velocityTracker = null;
    }

    @Override
    protected void onDrag(MotionEvent event) {
        int x = (int) center.x;
        int y = (int) center.y;

        float dimension = (float) Math.sqrt(x * x + y * y);

        float x1 = MotionEventCompat.getX(event, pointerId);
        float y1 = MotionEventCompat.getY(event, pointerId);
        float previousX = lastX;
        float previousY = lastY;

        // A drag across the full width turns 360 degrees; e.g. with width 1080, a 30 px step adds
        // 10, following the finger's direction.
        getScene().getSettings().yaw += 360 * (x1 - previousX) / x;

        lastX = x1;
        lastY = y1;
    }

    @Override
    protected void onPinch(MotionEvent event) {

        float x1 = MotionEventCompat.getX(event, pointerId);
        float y1 = MotionEventCompat.getY(event, pointerId);
        float x2 = MotionEventCompat.getX(event, secondPointerId);
        float y2 = MotionEventCompat.getY(event, secondPointerId);

        PointF previousMove = new PointF(secondPreviousX - previousX, secondPreviousY - previousY);
        PointF currentMove = new PointF(x2 - x1, y2 - y1);

        float deltaMove = currentMove.length() - previousMove.length();

        int x = (int) center.x;
        int y = (int) center.y;

        float dimension = (float) Math.sqrt(x * x + y * y);

        // The change in finger distance over the diagonal, doubled, is added to each scale factor
        // with no bounds.
        float delta = deltaMove / dimension * 2;

        getScene().getSettings().scaleX += delta;
        getScene().getSettings().scaleY += delta;
        getScene().getSettings().scaleZ += delta;

        // This step's positions become the baseline for the next pinch step.
        previousX = x1;
        previousY = y1;
        secondPreviousX = x2;
        secondPreviousY = y2;

        DebugLogger.i("cylinder : " + getScene().getSettings().scaleX);
    }

    /**
     * No clamping for this scene; any velocity passes through unchanged.
     */
    @Override
    protected int clampFling(int flingVelocity) {
        return flingVelocity;
    }

    @Override
    protected void onGestureEnd() {

    }
}
