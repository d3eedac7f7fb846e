/*
 * Dome view whose auto-roam is a Timer sweep instead of an animator. MSG_START, handled on the
 * main looper, calls startSweep, which every 10 ms moves the camera's centerX by 0.003 back and
 * forth between the controller's computeZoomOffset() and computeZoomScale(). MSG_STOP cancels that
 * timer. create() sets a uniform scale from the screen shape and attaches a
 * DomeHorizontalGestureHandler. getZoom works out its value from the screen shape each time it is
 * called, instead of returning the zoom field.
 */
package com.galvotra.fisheye.scene;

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
import com.galvotra.fisheye.gesture.DomeHorizontalGestureHandler;

import java.util.Timer;
import java.util.TimerTask;

public class DomeSceneHorizontal2 extends Scene {
    public static final String NAME = "DomeSceneHorizontal2";

    @Override
    public Object clone() {
        return copy();
    }

    public DomeSceneHorizontal2(FisheyeController controller, ScaleFactors scaleFactors,
                                Transform cameraPose, Vector2 frustum, BaseGestureHandler gestureHandler) {
        super(controller, scaleFactors, cameraPose, frustum, gestureHandler);
        // This class's own getZoom override does not read this field.
        zoom = 1.8f;
    }

    // view Angle Range
    private float minAngle = -4.1F;
    /**
     * Replaced by updateAngleRange during create(), with ±3.36 on portrait screens and ±1.6
     * otherwise.
     */
    private float maxAngle = 4.1F;

    // rotate control
    private int direction = 0;
    private static final int DIRECTION_FORWARD = 0;
    private static final int DIRECTION_BACKWARD = 1;
    private static final float LIMIT_LOW = -1.6F;
    /**
     * Unlike the angle range, these two limits are constants and are not changed by
     * updateAngleRange.
     */
    private static final float LIMIT_HIGH = 1.6F;

    // timer
    private Timer timer;
    private boolean running;

    private static final int MSG_START = 892;
    private static final int MSG_STOP = 566;
    /**
     * Bound to the main looper, so startSweep and cancelTimer are called on the UI thread when
     * triggered by messages, although the sweep task itself runs on the Timer thread.
     */
    private Handler handler = new DomeSceneHorizontal2.SweepHandler(Looper.getMainLooper());

    public void updateAngleRange(float ar) {
        // Only the width-to-height ratio decides the range; the ar argument is not consulted.
        float r = view.getScreenWidth() / view.getScreenHeight();
        if(r < 1.1) {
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
        return new DomeSceneHorizontal2(view, settings.copy(), cameraPose.copy(), frustum.copy(), effect);
    }

    @Override
    public void setActive(boolean active) {
        if(active) {
            running = true;
            if(handler != null) {
                handler.sendEmptyMessageDelayed(MSG_START, 0);
            }
        }else {
            running = false;
            if(handler != null) {
                // The queued start is dropped before the stop is sent, so the queue cannot start a
                // sweep that the stop then has to cancel.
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
        // Drops a pending start and cancels the sweep directly on the caller's thread without waiting for MSG_STOP.
        if(handler != null) {
            handler.removeMessages(MSG_START);
        }
        cancelTimer();
    }

    public static DomeSceneHorizontal2 create(FisheyeController controller, Context context, int w, int h) {
        float r = (float)w / (float)h;
        Vector2 frustum = new Vector2(-r, r, -1.0F, 1.0F, 1.0F, 1000.0F);
        float ar = 4.1f / r;
        Transform cameraPose = new Transform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4.1F, 0.0F, -1.0F, 0.0F);
        ScaleFactors scaleFactors = new ScaleFactors();
        // Portrait screens get a fixed 2.0. Otherwise the scale is the ratio itself: 1920 by 1080
        // gives about 1.78, and 1000 by 1000 gives 1.0.
        float k = w < h ? 2.0F : r;

        scaleFactors.scaleX = k;
        scaleFactors.scaleY = k;
        scaleFactors.scaleZ = k;
        scaleFactors.rotateX = -90.0F;
        // Unlike DomeSceneHorizontal1, where translateY is -3.2, the model stays at height 0 here.
        scaleFactors.translateY = 0.0F;

        DomeHorizontalGestureHandler gestureHandler = new DomeHorizontalGestureHandler(controller, context, w, h);
        gestureHandler.updatePanLimits();
        gestureHandler.updateTiltLimits();
        DomeSceneHorizontal2 scene = new DomeSceneHorizontal2(controller, scaleFactors, cameraPose, frustum, gestureHandler);
        scene.updateAngleRange(ar);
        return scene;
    }

    @Override
    public float getZoom() {
        // Multiplying by 1.0F forces float division, so integer sizes still give a fractional
        // ratio.
        float r = view.getScreenWidth() / (view.getScreenHeight() * 1.0F);
        // 1920 by 1080 and 1080 by 1920 both give 1.8, because one ratio or the other is about
        // 1.78. 1000 by 1000 and 1100 by 1000 give 1.1. So 1.1 comes back only while each ratio
        // stays at or below 1.2.
        return (r > 1.2 || view.getScreenHeight() * 1.0F / view.getScreenWidth() > 1.2) ? 1.8F : 1.1F;
    }

    @Override
    public String getSceneName() {
        return NAME;
    }

    // auto
    private void cancelTimer() {
        // The cancelled Timer is kept in the field. A new sweep always replaces it with a fresh
        // Timer.
        if(timer != null) {
            timer.cancel();
        }
    }

    private void startSweep() {
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        // Fires every 10 ms with no initial delay. The 0.003 step gives about 0.3 per second,
        // slower than the 0.005 used in DomeSceneHorizontal1.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                float value = getCameraPose().centerX;

                if (value <= view.computeZoomOffset())
                    direction = DIRECTION_BACKWARD;

                // Checked after the lower bound, so FORWARD wins when both tests hold.
                if (value >= view.computeZoomScale())
                    direction = DIRECTION_FORWARD;

                if (direction == DIRECTION_FORWARD)
                    value -= 0.003F;
                else if (direction == DIRECTION_BACKWARD)
                    value += 0.003F;
                getCameraPose().centerX = value;
            }
        }, 0, 10);
    }

    private class SweepHandler extends Handler {
        public SweepHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Other message codes fall through and are ignored.
            switch (msg.what) {
                case MSG_START:
                    startSweep();
                    break;
                case MSG_STOP:
                    cancelTimer();
                    break;
            }
        }
    }
}
