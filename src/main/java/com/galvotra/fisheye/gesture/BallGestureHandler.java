/*
 * Turns touch gestures into view changes on the scene registered as "BallScene". A one-finger drag
 * shifts yaw and pitch, and a fling keeps shifting them along a decelerating scroller curve on a
 * timer thread. A two-finger pinch moves the camera eye and centre along Z together. The base
 * class dispatches touch events to these callbacks and keeps the last, previous and down positions
 * they read and update. Drag and fling share the scroller under its lock, so a new drag stops an
 * unfinished fling.
 */
package com.galvotra.fisheye.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.scene.Scene;

import java.util.Timer;
import java.util.TimerTask;

public class BallGestureHandler extends BaseGestureHandler {

    public BallGestureHandler(FisheyeController sceneManager, Context context, int width, int height) {
        super(sceneManager, context, width, height);
    }

    @Override
    protected Scene getScene() {
        return sceneManager.getScene("BallScene");
    }

    @Override
    protected void onFling(MotionEvent event) {
        final float upX= MotionEventCompat.getX(event, pointerId);
        final float ypY= MotionEventCompat.getY(event, pointerId);

        float startX = downX;
        float startY = downY;

        // Velocity is in pixels per second and cut to a fifth; the fling starts at the origin, so
        // getCurrX/getCurrY are offsets from the angles captured below.
        velocityTracker.computeCurrentVelocity(1000);
        int vX = (int) velocityTracker.getXVelocity();
        int vY = (int) velocityTracker.getYVelocity();

        vX = (int) (vX /5.0f);
        vY = (int) (vY /5.0f);
        scroller.fling(0, 0,vX , vY, -9999, 9999, -9999, 9999);

        // Start angles are captured once; each tick sets yaw and pitch to these minus half the
        // scroller offset, e.g. an X offset of 40 gives start yaw minus 20.
        float tmpH = getScene().getSettings().yaw;
        float tmpG = getScene().getSettings().pitch;

        Timer timer = new Timer();
        // Runs every 20 ms on the Timer's own thread and cancels itself once the scroller reports
        // it has finished.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (scroller) {
                    if (scroller.computeScrollOffset()) {
                        float curX = scroller.getCurrX() / 2.0f;
                        float curY = scroller.getCurrY() / 2.0f;
                        getScene().getSettings().yaw = tmpH - curX;
                        getScene().getSettings().pitch = tmpG - curY;
                    } else
                        timer.cancel();
                }
            }
        }, 0 ,20);

        // The tracker is released here; the base class obtains a new one on the next touch event.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    @Override
    protected void onDrag(MotionEvent event) {
        float previousX = lastX;
        float previousY = lastY;

        float x = MotionEventCompat.getX(event, pointerId);
        float y = MotionEventCompat.getY(event, pointerId);

        // dimension is the diagonal of the width and height held in center, so a drag along the
        // whole diagonal turns yaw or pitch by about 200.
        float dimension = (float) Math.sqrt(center.x * center.x + center.y * center.y);

        synchronized (scroller) {
            scroller.forceFinished(true);
            getScene().getSettings().yaw -= 200 * (x - previousX) / dimension;
            float g = getScene().getSettings().pitch;
            getScene().getSettings().pitch -= 200 * (y - previousY) / dimension;
        }

        lastX = x;
        lastY = y;
    }

    @Override
    protected void onPinch(MotionEvent event) {
        float x1= MotionEventCompat.getX(event, pointerId);
        float y1 = MotionEventCompat.getY(event, pointerId);
        float x2 = MotionEventCompat.getX(event, secondPointerId);
        float y2 = MotionEventCompat.getY(event, secondPointerId);

        PointF previousMove = new PointF(secondPreviousX- previousX, secondPreviousY - previousY);
        PointF currentMove = new PointF(x2 - x1, y2 - y1);

        float deltaMove = currentMove.length() - previousMove.length();
        // The growth of the finger distance over the diagonal, times 3.5, gives the Z step;
        // spreading the fingers moves eye and centre toward negative Z.
        float dimension = (float) Math.sqrt((int) center.x * (int) center.x + (int) center.y * (int) center.y);

        float delta = deltaMove / dimension * 3.5f;

        float max = getScene().getCameraPose().eyeZ - delta;
        float topToCenter = getScene().getCameraPose().eyeZ - getScene().getCameraPose().centerZ;
        // At the limit, eye Z is pinned to -0.5 and centre Z keeps its current offset from the
        // eye, so the view direction does not change.
        if(max <= -0.5f) {
            // 限制最小缩放
            getScene().getCameraPose().eyeZ = -0.5f;
            getScene().getCameraPose().centerZ = -0.5f - topToCenter;
        } else {
            getScene().getCameraPose().eyeZ -= delta;
            getScene().getCameraPose().centerZ -= delta;
        }

        // This step's finger positions become the baseline for the next pinch step.
        previousX = x1;
        previousY = y1;
        secondPreviousX = x2;
        secondPreviousY = y2;
    }

    @Override
    protected void onGestureEnd() {

    }
}
