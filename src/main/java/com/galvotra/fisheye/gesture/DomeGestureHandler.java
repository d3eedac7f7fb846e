/*
 * Handles touches for the dome scenes. A one-finger drag pans and tilts the current scene's camera
 * centre within limits computed by the controller. Lifting the finger either animates the centre
 * back to 0,0 or, if a pinch spread the fingers, plays a transition from the first to the second
 * horizontal dome scene. onTouchEvent hides a scene and cancels a running reset before passing
 * events to the base state machine. The animating flag, set by the transition listener, blocks all
 * input in the base class until the transition ends.
 */
package com.galvotra.fisheye.gesture;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.scene.Scene;
import com.galvotra.fisheye.util.AnimatorAdapter;

public class DomeGestureHandler extends BaseGestureHandler {

    /**
     * Bounds used by updatePanLimits and updateTiltLimits; onDrag clamps with values from the
     * controller instead.
     */
    private static final float MIN_TILT = -0.6f;
    private static final float MAX_TILT = 0.6f;
    private static final float MIN_PAN = -1.6f;
    private static final float MAX_PAN = 1.6f;

    /**
     * An overshoot tension of 2 makes the reset pass slightly beyond 0 before it settles.
     */
    TimeInterpolator interpolator = new OvershootInterpolator(2);
    /**
     * Created once by resetView and reused; its listeners are replaced on each reset.
     */
    private ValueAnimator resetAnimator;
    private float scale;
    /**
     * pendingSwitch is set when a pinch spreads the fingers and is consumed by onGestureEnd;
     * switching is true while the reset animation runs.
     */
    private boolean pendingSwitch;
    private boolean switching;

    private int mode = 0;

    private static final String INITIAL_SCENE = "DomeSceneHorizontal1";

    public void updatePanLimits() {
        // Views narrower than 1.1 times their height get pan bounds 2.1 times wider; e.g.
        // 1080x1920 gives an aspect of 0.56 and bounds of ±3.36.
        float aspect = this.center.x / (this.center.y * 1.0f);
        if (aspect < 1.1) {
            panMin = MIN_PAN * 2.1f;//1.2 * 2.8
            panMax = MAX_PAN * 2.1f;
        } else {
            panMin = MIN_PAN;
            panMax = MAX_PAN;
        }
    }

    public void updateTiltLimits() {
        tiltMin = MIN_TILT;
        tiltMax = MAX_TILT;
    }

    private float panMin, panMax;
    private float tiltMin, tiltMax;

    public DomeGestureHandler(FisheyeController sceneManager, Context context, int width, int height) {
        super(sceneManager, context, width, height);
    }

    @Override
    protected Scene getScene() {
        return sceneManager.getScene(INITIAL_SCENE);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    protected void onGestureEnd() {
        if(animating) return;
        if (!pendingSwitch) {
            resetView();
        } else {
            pendingSwitch = false;

            // 切换两个scene
            sceneManager.hideScene(getScene().getSceneName());
            Log.d("pinch", "changeSceneToScene2");
            // Scene names are fixed here, so the transition always runs from the first to the
            // second horizontal scene, whatever the current scene is.
            ValueAnimator animator = sceneManager.createSceneTransition("DomeSceneHorizontal1", "DomeSceneHorizontal2");
            animator.addListener(new AnimatorAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;

                    // The current scene is switched only while it is still the first one.
                    if (sceneManager.getCurrentScene() != null && sceneManager.getCurrentScene().getSceneName().equalsIgnoreCase(INITIAL_SCENE)){
                        sceneManager.setCurrentScene("DomeSceneHorizontal2");
                    }

                    //保持yaw
                    final Scene scene2 = sceneManager.getScene("DomeSceneHorizontal2");
                    final Scene scene1 = sceneManager.getScene("DomeSceneHorizontal1");

                    if (scene2 != null && scene1 != null) {
                        // yaw is read before restoreState and written back, so the heading
                        // survives the restore; the second scene takes the same yaw.
                        float h = scene1.getSettings().yaw;
                        scene1.restoreState();
                        scene1.getSettings().yaw = h;
                        scene2.getSettings().yaw = h;

                        if (sceneManager.getCurrentScene() != null) {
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
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch stops a running reset so the finger takes over; resetAnimator is non-null
        // whenever switching is true, because only its listener sets switching.
        if(switching || (resetAnimator != null && resetAnimator.isRunning() ) ){
            resetAnimator.cancel();
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // handled flips on every ACTION_DOWN: one touch hides the initial scene and sets
                // the flag, and the next clears it without hiding.
                if(!handled){
                    sceneManager.hideScene(INITIAL_SCENE);
                    handled = true;
                } else {
                    handled = false;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(!handled){
                    onIdle();
                }
                break;

        }

        // Base processing always follows, so drag, pinch and gesture end still run.
        return super.onTouchEvent(event);
    }

    private void onIdle() {
    }

    /**
     * Main-looper handler that resets the view on any message it receives.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            resetView();
            super.handleMessage(msg);
        }
    };

    private void resetView() {
        // A reset that is already running is not restarted.
        if(switching) return;

        final Scene scene = sceneManager.getCurrentScene();

        // Start values for the animation; the update listener moves each from its start to 0 as
        // the value goes from 0 to 1, e.g. centerX 0.4 is 0.2 halfway.
        final float startE = scene.getCameraPose().centerY;
        final float startD = scene.getCameraPose().centerX;

        // 归为0，0
        if (resetAnimator == null) {
            resetAnimator = ValueAnimator.ofFloat(0, 1f);
            resetAnimator.setDuration(600).setInterpolator(interpolator);
        }
        // Listeners from the previous reset are removed first; otherwise each reset would stack
        // another update on the same animator.
        resetAnimator.removeAllUpdateListeners();
        resetAnimator.removeAllListeners();
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                scene.getCameraPose().centerY = startE - (startE - 0) * value;
                scene.getCameraPose().centerX = startD - value * (startD - 0);
            }
        });
        resetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switching = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switching = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        resetAnimator.setFloatValues(0, 1f);
        resetAnimator.start();
    }

    @Override
    protected void onFling(MotionEvent event) {
    }

    @Override
    protected void onDrag(MotionEvent event) {
        float x1 = MotionEventCompat.getX(event, pointerId);
        float y1 = MotionEventCompat.getY(event, pointerId);
        float previousX = lastX;
        float previousY = lastY;

        float x = center.x;
        float y = center.y;
        // Steps under 0.001 px on both axes are skipped; a tiny horizontal step pans by zero.
        if(Math.abs(x1 - previousX) < 0.001f && Math.abs(y1 - previousY) < 0.001f){
            lastX = x1;
            lastY = y1;
            return;
        }
        // The horizontal step is squared with its sign kept, so faster swipes move further: a 2 px
        // step gives 4, and a -3 px step gives -9.
        float deltaD = Math.abs(x1 - previousX) < 0.001f ? 0f : (float) (Math.pow(x1 - previousX, 2) * (x1 - previousX) / Math.abs(x1 - previousX));

        // Falls back to the first dome scene when the controller has no current scene.
        final Scene scene = sceneManager.getCurrentScene() != null ? sceneManager.getCurrentScene() : getScene();
        float newD = scene.getCameraPose().centerX;
        // The signed step over the view width is subtracted from centerX, which is then clamped
        // between the controller's zoom offset and zoom scale, each divided by 5.
        newD = newD - deltaD / x;
        newD = Math.max(sceneManager.computeZoomOffset() /  5.0f, newD);
        newD = Math.min(sceneManager.computeZoomScale() / 5.0f, newD);
        scene.getCameraPose().centerX = newD;

        // Without vertical movement, tilt is left unchanged.
        if(Math.abs(y1 - previousY) < 0.001f){
            lastX = x1;
            lastY = y1;
            return;
        }
        float deltaE = (float) (Math.pow(y1 - previousY, 2) * (y1 - previousY) / Math.abs(y1 - previousY));
        float newE = scene.getCameraPose().centerY;
        // The vertical step is squared with its sign and divided by the height; moving the finger
        // down lowers centerY, which is kept within the controller's tilt range.
        newE = newE + -deltaE / y;
        newE = Math.max(sceneManager.computeMinTilt(), newE);
        newE = Math.min(sceneManager.computeMaxTilt(), newE);
        scene.getCameraPose().centerY = newE;

        lastX = x1;
        lastY = y1;
    }

    @Override
    protected void onPinch(MotionEvent event) {
        // No pinch handling while a transition runs.
        if(animating) return;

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
        float delta = deltaMove / dimension * 2;
        float scale = sceneManager.getEngine().viewWidth / this.center.x + delta;
        // Any step that spreads the fingers marks a scene switch for onGestureEnd; pinching back
        // in does not clear it.
        if(delta > 0){
            pendingSwitch = true;
        }
        scale = Math.min(4.0f, scale);
        // This step's positions become the baseline for the next pinch step.
        previousX = x1;
        previousY = y1;
        secondPreviousX = x2;
        secondPreviousY = y2;
    }
}
