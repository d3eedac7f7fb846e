/*
 * Dome view with auto-roam driven by a Handler on the main looper. setActive(true) posts
 * MSG_START, which cancels any running animator and starts a new one from the controller's
 * createDomeHorizontalAnimator. setActive(false) removes a pending start and posts MSG_STOP, which
 * cancels the animator and drops it. Because both messages are handled on the main thread, the
 * animator is only created, started and cancelled there, while running is what isActive reports.
 * create() picks scale factors from the screen shape and builds a DomeGestureHandler with its pan
 * and tilt limits set.
 */
package com.galvotra.fisheye.scene;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvotra.fisheye.model.ScaleFactors;
import com.galvotra.fisheye.model.Transform;
import com.galvotra.fisheye.model.Vector2;
import com.galvotra.fisheye.state.SceneState;
import com.galvotra.fisheye.state.SceneStateImpl;
import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.gesture.BaseGestureHandler;
import com.galvotra.fisheye.gesture.DomeGestureHandler;

import java.util.Timer;
import java.util.TimerTask;

public class DomeSceneHorizontal1 extends Scene {
    public static final String NAME = "DomeSceneHorizontal1";

    @Override
    public Object clone() {
        return copy();
    }

    public DomeSceneHorizontal1(FisheyeController controller, ScaleFactors scaleFactors,
                                Transform cameraPose, Vector2 frustum, BaseGestureHandler gestureHandler) {
        super(controller, scaleFactors, cameraPose, frustum, gestureHandler);
    }


    // view Angle Range
    private float minAngle = -4.1F;
    /**
     * create() overwrites both angles through updateAngleRange, setting them to ±3.36 or ±1.6.
     */
    private float maxAngle = 4.1F;

    // rotate control
    private int direction = 0;
    /**
     * The sweep task flips direction to BACKWARD when centerX falls to computeZoomOffset() and to
     * FORWARD when it reaches computeZoomScale(), so centerX moves back and forth between those
     * two bounds.
     */
    private static final int DIRECTION_FORWARD = 0;
    private static final int DIRECTION_BACKWARD = 1;
    private static final float LIMIT_LOW = -1.6F;
    private static final float LIMIT_HIGH = 1.6F;

    // timer
    private Timer timer;
    private boolean running;

    /**
     * The two codes only need to differ from each other, because the private handler only ever
     * receives messages that this class sends.
     */
    private static final int MSG_START = 892;
    private static final int MSG_STOP = 566;
    /**
     * Created when the fields are initialised, right after the super constructor returns. It is
     * bound to the main looper because ValueAnimator needs a Looper thread, whatever thread calls
     * setActive.
     */
    private Handler handler = new SweepHandler(Looper.getMainLooper());

    public void updateAngleRange(float ar) {
        // A portrait screen, where width is below height, gives a ratio under 1 and so the wider
        // ±3.36 range. The ar argument does not take part in the choice.
        float r = view.getScreenWidth() / view.getScreenHeight();
        if (r < 1.1) {
            minAngle = -3.36F;
            maxAngle = 3.36F;
        }else {
            minAngle = -1.6F;
            maxAngle = 1.6F;
        }
    }

    @Override
    public SceneState createState() {
        SceneStateImpl state = new SceneStateImpl();
        state.set(settings, frustum, cameraPose);
        return state;
    }

    @Override
    public Scene copy() {
        return new DomeSceneHorizontal1(view, settings.copy(), cameraPose.copy(), frustum.copy(), effect);
    }

    @Override
    public void setActive(boolean active) {
        if (active) {
            // running is set before the message is posted, so isActive reports true at once, even
            // though the animator starts later on the main thread.
            this.running = true;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_START, 0);
            }
        } else {
            this.running = false;
            if (handler != null) {
                // Removing a queued start first means a start and a stop sent close together do
                // not build an animator only to cancel it straight away.
                handler.removeMessages(MSG_START);
                handler.sendEmptyMessage(MSG_STOP);
            }
        }
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public void release() {
        super.release();
        // Drops a pending start, so no animator is built for this scene after release.
        if (handler != null) {
            handler.removeMessages(MSG_START);
        }
    }

    public static DomeSceneHorizontal1 create(FisheyeController controller, Context context, int w, int h) {
        // For 1920 by 1080 this is about 1.78, which makes ar about 2.3.
        float r = (float) w / (float) h;
        Vector2 frustum = new Vector2(-r, r, -1.0F, 1.0F, 1.0F, 1000.0F);
        float ar = 4.1F / r;
        // Same pose as Scene2: the eye is at the origin, it looks toward z 4.1, and up is -Y.
        Transform cameraPose = new Transform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4.1F, 0.0F, -1.0F, 0.0F);
        ScaleFactors scaleFactors = new ScaleFactors();

        // In effect the first branch is taken whenever w/h is below 1.2, because an h/w above 1.2
        // already means w/h is below 1. So 1080 by 1920 and 1000 by 1000 both take it, while 1920
        // by 1080, at 1.78, takes the else branch.
        if (((float) w / (float) h) < 1.2 || (float)h / (float) w > 1.2) {
            float k = 1.9F;
            scaleFactors.scaleX = k;
            scaleFactors.scaleY = 1.2F;
            scaleFactors.scaleZ = 1.8F;
            scaleFactors.rotateX = -90.0F;
            scaleFactors.translateY = -3.2F;
        } else {
            float k = 2.6F;
            scaleFactors.scaleX = k;
            scaleFactors.scaleY = 0.9F;
            scaleFactors.scaleZ = 2.5F;
            scaleFactors.rotateX = -90.0F;
            scaleFactors.translateY = -3.2F;
        }

        DomeGestureHandler gestureHandler = new DomeGestureHandler(controller, context, w , h);
        // Both limits are set on the handler before it is handed to the scene.
        gestureHandler.updatePanLimits();
        gestureHandler.updateTiltLimits();
        DomeSceneHorizontal1 scene = new DomeSceneHorizontal1(controller, scaleFactors, cameraPose, frustum, gestureHandler);
        scene.updateAngleRange(ar);
        return scene;
    }

    @Override
    public String getSceneName() {
        return NAME;
    }

    // auto
    private void cancelTimer() {
        // Timer.cancel leaves the reference in place. A cancelled Timer cannot take new tasks, so
        // startSweep always makes a new one.
        if(timer != null) {
            timer.cancel();
        }
    }
    /**
     * Cancels any earlier timer first, so at most one sweep task runs at a time.
     */
    private void startSweep() {
        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs every 10 ms on the Timer's own background thread, not on the main thread, and moves
        // centerX by 0.005 per tick, which comes to about 0.5 per second.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                float value = getCameraPose().centerX;

                if (value <= view.computeZoomOffset())
                    direction = DIRECTION_BACKWARD;

                // This test comes second, so if centerX is at or below the offset and also at or
                // above the scale, the direction ends up FORWARD.
                if (value >= view.computeZoomScale())
                    direction = DIRECTION_FORWARD;

                if (direction == DIRECTION_FORWARD)
                    value -= 0.005F;
                else if (direction == DIRECTION_BACKWARD)
                    value += 0.005F;
                // The pose is fetched again here, so if setCameraPose replaced the pose during the
                // tick, the value is written to the new object.
                getCameraPose().centerX = value;
            }
        }, 0, 10);
    }

    /**
     * Keeps the current animator in its own field, which is only read or written inside
     * handleMessage on the main thread.
     */
    private class SweepHandler extends Handler {
        private ValueAnimator anim;

        public SweepHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what) {
                case MSG_START:
                    // A repeated MSG_START cancels the previous animator, so two sweeps never run
                    // together.
                    if (anim != null) {
                        anim.cancel();
                    }
                    anim = view.createDomeHorizontalAnimator();
                    anim.start();
                    break;
                case MSG_STOP:
                    // The null check covers a stop that arrives with no animator running, for
                    // example when setActive(false) comes first.
                    if (anim != null) {
                        anim.cancel();
                        anim = null;
                    }
                    break;
            }
        }
    }

}
