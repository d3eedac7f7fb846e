/*
 * Base for touch handlers that turn Android MotionEvents into scene changes. onTouchEvent runs a
 * small state machine of none, drag and zoom. A first finger down starts a drag and records its
 * position, a second finger switches to zoom, and moves go to onDrag or onPinch. Lifting the last
 * finger runs onFling after a drag and then onGestureEnd. Subclasses supply the scene and these
 * callbacks, and they read and update the shared position fields, the velocity tracker and the
 * scroller.
 */
package com.galvotra.fisheye.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.scene.Scene;

public abstract class BaseGestureHandler {
    protected static int STATE_NONE = -1;
    protected static int STATE_DRAG = 0;
    protected static int STATE_ZOOM = 1;
    protected final FisheyeController sceneManager;

    protected VelocityTracker velocityTracker;
    protected int maxFlingVelocity;
    protected int minFlingVelocity;
    protected int touchSlop;

    /**
     * Holds STATE_NONE, STATE_DRAG or STATE_ZOOM; its default of 0 equals STATE_DRAG before any
     * event arrives.
     */
    protected int state;
    /**
     * lastX/lastY are the drag baseline updated by onDrag, previousX/Y and secondPreviousX/Y are
     * the pinch baselines for the two fingers, and downX/downY hold the touch-down point.
     */
    protected float lastX;
    protected float lastY;
    protected float previousX;
    protected float previousY;
    protected float downX;
    protected float downY;
    protected float secondPreviousX;
    protected float secondPreviousY;
    protected boolean handled = false;
    /**
     * 手指1
     */
    protected int pointerId;
    /**
     * 手指2
     */
    protected int secondPointerId;

    /**
     * While true, onTouchEvent returns false without tracking the event; the subclasses shown set
     * it around their scene transition animations.
     */
    protected volatile boolean animating = false;

    protected Scroller scroller;
    /**
     * Holds the full view width and height, not a midpoint; subclasses halve it where they need
     * the middle.
     */
    protected PointF center;

    protected boolean horizontalEnabled = true;
    protected boolean verticalEnabled = true;

    public BaseGestureHandler(FisheyeController sceneManager, Context context, int width, int height) {
        this.sceneManager = sceneManager;
        center = new PointF(width, height);
        scroller = new Scroller(context, new DecelerateInterpolator(1));

        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
    }

    /**
     * Same setup as the other constructor, plus starting values for the horizontal and vertical
     * flags.
     */
    public BaseGestureHandler(FisheyeController sceneManager, Context context, int width, int height, boolean horizontalEnabled, boolean verticalEnabled) {
        this.sceneManager = sceneManager;
        center = new PointF(width, height);
        scroller = new Scroller(context, new DecelerateInterpolator(1));

        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
        this.horizontalEnabled = horizontalEnabled;
        this.verticalEnabled = verticalEnabled;
    }

    public boolean onTouchEvent(MotionEvent event) {

        if (!canHandle()) return false;

        if (animating) return false;

        // Obtained lazily because subclass onFling implementations recycle the tracker and set it
        // to null.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            state = STATE_DRAG;
            //获取到手指1
            pointerId = MotionEventCompat.getActionIndex(event);
            final float x = MotionEventCompat.getX(event, pointerId);
            final float y = MotionEventCompat.getY(event, pointerId);
            lastX = x;
            lastY = y;
            previousX = x;
            previousY = y;
            downX = x;
            downY = y;

            if (!scroller.isFinished()) {// 如果Fling还没执行完，就手动结束
                scroller.abortAnimation();
            }
            // Only this branch returns true.
            return true;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A further finger is ignored while already zooming, so the second-finger index stays
            // fixed.
            if (state == STATE_ZOOM) return false;
            state = STATE_ZOOM;
            // The first finger's baseline restarts here as well, so a drag or a lifted finger
            // before the pinch does not count in its first step.
            previousX = MotionEventCompat.getX(event, pointerId);
            previousY = MotionEventCompat.getY(event, pointerId);

            //获取到手指2
            secondPointerId = MotionEventCompat.getActionIndex(event);
            float x = MotionEventCompat.getX(event, secondPointerId);
            float y = MotionEventCompat.getY(event, secondPointerId);
            secondPreviousX = x;
            secondPreviousY = y;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A move goes to onPinch only with two or more pointers in zoom state; after a second
            // finger lifts, state is NONE, so neither callback runs until the next ACTION_DOWN.
            if (event.getPointerCount() >= 2 && state == STATE_ZOOM) {
                onPinch(event);
            } else if (state == STATE_DRAG) {
                onDrag(event);
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // During ACTION_POINTER_UP the count still includes the lifting pointer, so 2 means
            // one finger remains; that finger does not resume dragging.
            if (event.getPointerCount() == 2) {
                //抬起第二个手指后，直接重置为不处理事件
                state = STATE_NONE;
                secondPointerId = -1;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Fling runs only after a plain drag; a gesture that passed through zoom skips it, but
            // onGestureEnd still runs.
            if (state == STATE_DRAG) {
                onFling(event);
            }
            onGestureEnd();
            state = STATE_NONE;
        }
        return false;
    }

    protected abstract void onGestureEnd();

    protected abstract Scene getScene();

    protected abstract void onFling(MotionEvent event);

    protected abstract void onDrag(MotionEvent event);

    protected boolean canHandle() {
        return true;
    }

    /**
     * Keeps the sign and clamps the magnitude between twice the minimum fling velocity and the
     * maximum; e.g. with min 50 and max 8000, -30 becomes -100 and 9000 becomes 8000, while 0
     * stays 0.
     */
    protected int clampFling(int flingVelocity) {
        if (flingVelocity == 0) return 0;
        int newVelocity = Math.abs(flingVelocity);
        int realVelocity = flingVelocity / newVelocity;
        newVelocity = newVelocity > maxFlingVelocity ? maxFlingVelocity : newVelocity;
        newVelocity = newVelocity < minFlingVelocity * 2 ? minFlingVelocity * 2 : newVelocity;
        return realVelocity * newVelocity;
    }

    /**
     * Angle difference in degrees; it can jump by about 360 when the vectors straddle the positive
     * x axis, e.g. (1, 0.01) against (1, -0.01) gives about 0.6 - 359.4 = -358.8.
     */
    protected float angleDelta(PointF va, PointF vb) {
        float angleA = angleOf(va);
        float angleB = angleOf(vb);
        return angleA - angleB;
    }

    /**
     * 计算当前拖动的点到中心的夹角
     */
    protected float angleOf(PointF v) {
        float x = v.x;
        float y = v.y;
        float angle = 0;
        // Axis points are answered directly, which avoids dividing by zero; other points take atan
        // of |y|/|x| and place it in its quadrant, e.g. (-1, 1) gives 180 - 45 = 135, so results
        // lie in [0, 360).
        if (x == 0 && y == 0) return 0;
        if (x == 0 && y > 0) return 90;
        if (x == 0 && y < 0) return 270;
        if (x > 0 && y == 0) return 0;
        if (x < 0 && y == 0) return 180;
        angle = (float) Math.toDegrees((float) Math.atan(Math.abs(y) / Math.abs(x)));
        if (x > 0 && y > 0) return angle;
        if (x < 0 && y > 0) return 180 - angle;
        if (x < 0 && y < 0) return 180 + angle;
        if (x > 0 && y < 0) return 360 - angle;
        return angle;
    }

    protected abstract void onPinch(MotionEvent event);

    /**
     * The base mode is always 0; DomeGestureHandler overrides it.
     */
    public int getMode() {
        return 0;
    }

    public void setHorizontalEnabled(boolean enabled){
        this.horizontalEnabled = enabled;
    }

    public boolean getHorizontalEnabled(){
        return this.horizontalEnabled;
    }

    public void setVerticalEnabled(boolean enabled){
        this.verticalEnabled = enabled;
    }

    public boolean getVerticalEnabled(){
        return this.verticalEnabled;
    }
}
