/*
 * Builds a fixed ball view: create() derives a frustum from the screen aspect ratio, places the
 * camera, turns the model 90 degrees about Z and Y, and attaches a BallGestureHandler. copy and
 * clone return a new BallScene that shares the controller and gesture handler with this one. There
 * is no auto-roam here: setActive ignores its argument and isActive reports true whatever has been
 * called.
 */
package com.galvotra.fisheye.scene;

import android.content.Context;

import com.galvotra.fisheye.model.ScaleFactors;
import com.galvotra.fisheye.model.Transform;
import com.galvotra.fisheye.model.Vector2;
import com.galvotra.fisheye.state.SceneState;
import com.galvotra.fisheye.state.SceneStateImpl;
import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.gesture.BallGestureHandler;
import com.galvotra.fisheye.gesture.BaseGestureHandler;

public class BallScene extends Scene {
    public static final String NAME = "BallScene";

    @Override
    public Object clone() {
        return copy();
    }

    public BallScene(FisheyeController controller, ScaleFactors scaleFactors,
                     Transform cameraPose, Vector2 frustum) {
        super(controller, scaleFactors, cameraPose, frustum);
    }

    public BallScene(FisheyeController controller, ScaleFactors scaleFactors,
                     Transform cameraPose, Vector2 frustum, BaseGestureHandler gestureHandler) {
        super(controller, scaleFactors, cameraPose, frustum, gestureHandler);
    }

    @Override
    public SceneState createState() {
        SceneState state = new SceneStateImpl();
        state.set(this.settings, this.frustum, this.cameraPose);
        return state;
    }

    @Override
    public Scene copy() {
        // Calls copy() on the settings, pose and frustum, but passes the controller and gesture
        // handler on as the same references, so the original and the copy drive one handler.
        return new BallScene(this.view, this.settings.copy(), this.cameraPose.copy(), this.frustum.copy(), this.effect);
    }

    @Override
    public void release() {
        super.release();

    }

    public static BallScene create(FisheyeController fisheyeController, Context context, int screenWidth, int w) {
        // Float division, so 1920 by 1080 gives about 1.78 and 1080 by 1920 gives 0.5625. A zero w
        // gives Infinity rather than an exception.
        float aspectRatio = (float) screenWidth / (float) w;
        // Only the first two values follow the screen, as minus and plus the ratio; the other four
        // are fixed.
        Vector2 frustum = new Vector2(-aspectRatio, aspectRatio, -1.0F, 1.0F, 1.0F, 1000.0F);

        Transform cameraPose = new Transform(0.0F, 0.0F, 0.75F, 0.0F, 0.0F, -3.25F, 0.0F, 1.0F, 0.0F);

        ScaleFactors scaleFactors = new ScaleFactors();
        //两个旋转角设置为90
        scaleFactors.rotateZ = 90.0F;
        scaleFactors.rotateY = 90.0F;
        BallGestureHandler gestureHandler = new BallGestureHandler(fisheyeController, context, screenWidth, w);

        return new BallScene(fisheyeController, scaleFactors, cameraPose, frustum, gestureHandler);
    }

    @Override
    public void setActive(boolean active) {
    }

    @Override
    public String getSceneName() {
        return "BallScene";
    }

    @Override
    public boolean isActive() {
        // Stays true even though setActive changes nothing.
        return true;
    }
}
