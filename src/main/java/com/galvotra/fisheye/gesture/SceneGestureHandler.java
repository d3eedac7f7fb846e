/*
 * Drives the two-scene view SCENE1/SCENE2. A one-finger drag rotates yaw by the angle swept around
 * the view's middle, and a fling keeps rotating yaw on a timer along a scroller curve. A pinch
 * scales the first scene within bounds. If the last pinch step spread the fingers, onGestureEnd
 * plays a transition from SCENE1 to SCENE2 and carries the yaw across, while the animating flag
 * blocks input. Without a transition and with autoPlay on, the end of a gesture schedules the
 * first scene to be shown again.
 */
package com.galvotra.fisheye.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.galvotra.fisheye.model.ScaleFactors;
import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.scene.Scene;
import com.galvotra.fisheye.util.AnimatorAdapter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入motionEvent，改变gl_scene的状态。
 */
public class SceneGestureHandler extends BaseGestureHandler {

    /**
     * Set by onPinch from the direction of the latest pinch step, and cleared when a transition
     * starts.
     */
    private volatile boolean transitioning = false;
    private boolean autoPlay = false;

    public SceneGestureHandler(FisheyeController sceneManager, Context context, int width, int height) {
        super(sceneManager, context, width, height);
    }

    @Override
    protected Scene getScene() {
        return sceneManager.getScene("SCENE1");
    }

    @Override
    protected void onGestureEnd() {
        // A transition is not started again while one is already animating.
        if(transitioning && !animating) {
            // 切换两个scene
            sceneManager.hideScene(getScene().getSceneName());
            transitioning = false;
            ValueAnimator animator = sceneManager.createSceneTransition("SCENE1", "SCENE2");
            animator.addListener(new AnimatorAdapter(){

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    animating = false;

                    // The current scene is switched only while it is still SCENE1; both scenes
                    // then take SCENE1's yaw, which is read before restoreState resets SCENE1.
                    if(sceneManager.getCurrentScene() != null && sceneManager.getCurrentScene().getSceneName().equalsIgnoreCase("SCENE1")){
                        sceneManager.setCurrentScene("SCENE2");
                    }

                    //保持yaw
                    final Scene scene2 = sceneManager.getScene("SCENE2");
                    final Scene scene1 =sceneManager.getScene("SCENE1");

                    if (scene2 != null && scene1 != null) {
                        float h = scene1.getSettings().yaw;
                        scene1.restoreState();
                        scene1.getSettings().yaw = h;
                        scene2.getSettings().yaw = h;

                        if(sceneManager.getCurrentScene() != null) {
                            sceneManager.showSceneDelayed(6000, sceneManager.getCurrentScene().getSceneName());
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                }
            });
            animator.start();
        } else if (autoPlay){
            sceneManager.showSceneDelayed(6000, getScene().getSceneName());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFling(MotionEvent event) {
        final float upX= MotionEventCompat.getX(event, pointerId);
        final float ypY= MotionEventCompat.getY(event, pointerId);

        float startX = downX;
        float startY = downY;

        velocityTracker.computeCurrentVelocity(1000);
        int vX = (int) velocityTracker.getXVelocity();
        int vY = (int) velocityTracker.getYVelocity();

        // Velocity is cut to a third, and the larger axis decides whether the X or Y scroller
        // offset drives yaw; clampFling raises any non-zero speed to at least twice the minimum
        // fling velocity.
        vX = (int) (vX /3.0f);
        vY = (int) (vY /3.0f);

        boolean isHorizontal = true;
        if(Math.abs(vX) > Math.abs(vY)){
            isHorizontal = true;
        } else {
            isHorizontal = false;
        }

        vX = clampFling(vX);
        vY = clampFling(vY);
        scroller.fling(0, 0,vX , vY, -9999, 9999, -9999, 9999);

        final float tmpH = getScene().getSettings().yaw;
        final Timer timer = new Timer();

        int direction = 1;
        // Direction depends on where the finger lifted: a horizontal fling in the lower half
        // follows the scroller's sign and in the upper half is reversed, while a vertical fling in
        // the right half is reversed.
        if(isHorizontal){
            direction = ypY > center.y / 2.0f ? 1 : -1;
        } else
            direction = upX > center.x / 2.0f ? -1 : 1;

        final int direction2 = direction;
        final boolean horizontal = isHorizontal;
        // Every 2 ms on the Timer thread, yaw becomes the start yaw plus the signed offset, until
        // the scroller finishes and the timer cancels itself.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    float hHandler = 0.0f;
                    if(horizontal) {
                        hHandler = scroller.getCurrX() * (float)direction2;
                        hHandler = tmpH + hHandler;
                    } else {
                        hHandler = scroller.getCurrY() * (float)direction2;
                        hHandler = tmpH + hHandler;
                    }
                    if(getScene() != null) {
                        getScene().getSettings().yaw = hHandler;
                    }
                } else
                    timer.cancel();
            }
        }, 0 ,2);

        velocityTracker.recycle();
        velocityTracker = null;
    }

    @Override
    protected void onDrag(MotionEvent event) {
        int x = (int) center.x;
        int y = (int) center.y;

        // centerX/centerY are the view's midpoint, since center holds the full width and height.
        float centerX = x / 2.0f;
        float centerY = y / 2.0f;
        float dimension = (float) Math.sqrt(x * x + y * y);

        float x1 = MotionEventCompat.getX(event, pointerId);
        float y1 = MotionEventCompat.getY(event, pointerId);
        float previousX = lastX;
        float previousY = lastY;

        //当前点与上一个点相对中心的向量
        PointF p1 = new PointF(x1 - centerX, y1 - centerY);
        PointF p2 = new PointF(previousX - centerX, previousY - centerY);

        // Yaw moves by minus the angle swept around the midpoint; e.g. going from (100,0) to
        // (0,100) takes angleOf from 0 to 90, so yaw drops by 90.
        float delta = angleDelta(p1, p2);

        getScene().getSettings().yaw += -delta;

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
        // The spread distance over the diagonal, doubled, changes all three scales; e.g. a
        // 1080x1920 view has a diagonal of about 2203, so spreading by 110 px adds about 0.1.
        float delta = deltaMove / dimension * 2;

        ScaleFactors settings = getScene().getSettings();
        settings.scaleX += delta;
        settings.scaleY += delta;
        settings.scaleZ += delta;

        // Only the latest step's direction decides, so pinching back in before lifting cancels the
        // switch.
        if(delta > 0){
            transitioning = true;
        } else
            transitioning = false;

        // The lower bound is 0.52, scaled by width/height for portrait views (1080x1920 gives
        // about 0.29), and the upper bound is 2.
        float min = 0.52f;
        if(center.x < center.y){
            min = min * (center.x/ center.y);
        } else{
            min = min * 1.0f;
        }

        settings.scaleX = Math.max(min, settings.scaleX);
        settings.scaleY = Math.max(min, settings.scaleY);
        settings.scaleZ = Math.max(min, settings.scaleZ);

        settings.scaleX = Math.min(2f, settings.scaleX);
        settings.scaleY = Math.min(2f, settings.scaleY);
        settings.scaleZ = Math.min(2f, settings.scaleZ);

        // This step's positions become the baseline for the next pinch step.
        previousX = x1;
        previousY = y1;
        secondPreviousX = x2;
        secondPreviousY = y2;
    }
}
