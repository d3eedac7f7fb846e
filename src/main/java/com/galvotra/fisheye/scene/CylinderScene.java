/*
 * Builds a cylinder view: create() sets a frustum from the screen aspect ratio with projectionType
 * 1, a camera pose, a uniform scale of 2.4 and a 25-degree X rotation, and attaches a
 * CylinderGestureHandler. There is no auto-roam: setActive does nothing and isActive always
 * returns false.
 */
package com.galvotra.fisheye.scene;

import android.content.Context;

import com.galvotra.fisheye.model.ScaleFactors;
import com.galvotra.fisheye.model.Transform;
import com.galvotra.fisheye.model.Vector2;
import com.galvotra.fisheye.state.SceneState;
import com.galvotra.fisheye.state.SceneStateImpl;
import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.gesture.BaseGestureHandler;
import com.galvotra.fisheye.gesture.CylinderGestureHandler;

public class CylinderScene extends Scene {
    public static final String NAME = "CylinderScene";

    @Override
    public Object clone() {
        return copy();
    }

    public CylinderScene(FisheyeController controller, ScaleFactors setting, Transform pose, Vector2 frustum) {
        super(controller, setting, pose, frustum);
    }

    public CylinderScene(FisheyeController controller, ScaleFactors setting, Transform pose, Vector2 frustum, BaseGestureHandler gestureHandler) {
        super(controller, setting, pose, frustum, gestureHandler);
    }

    @Override
    public SceneState createState() {
        SceneState state = new SceneStateImpl();
        state.set(settings, frustum, cameraPose);
        return state;
    }

    @Override
    public Scene copy() {
        // Uses the four-argument constructor, so the copy's effect field is left null instead of
        // sharing this scene's gesture handler.
        return new CylinderScene(view, settings.copy(), cameraPose.copy(), frustum.copy());
    }

    @Override
    public void release() {
        super.release();
    }

    public static CylinderScene create(FisheyeController controller, Context context, int w, int h) {
        // For example, 1920 by 1080 gives about 1.78, so the frustum's first two values become
        // -1.78 and 1.78.
        float radio = (float) w / (float) h;
        Vector2 frustum = new Vector2(-radio, radio, -1.0F, 1.0F, 1.0F, 1000.0F);
        // This is the only scene in the package that changes projectionType after building the
        // frustum.
        frustum.projectionType = 1;
        // Read in the eye, target, up order that the comments in Scene1 and Scene2 use, the camera
        // sits at z 5, looks toward z 4, and has +Y as up.
        Transform pose = new Transform(0.0F, 0.0F, 5.0F, 0.0F, 0.0F, 4.0F, 0.0F, 1.0F, 0.0F);
        ScaleFactors setting = new ScaleFactors();
        // All three axes get the same 2.4, so the model is enlarged without being stretched.
        setting.scaleZ = 2.4F;
        setting.scaleY = 2.4F;
        setting.scaleX = 2.4F;
        setting.rotateX = 25.0F;
        CylinderGestureHandler gestureHandler = new CylinderGestureHandler(controller, context, w, h);
        return new CylinderScene(controller, setting, pose, frustum, gestureHandler);
    }

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public String getSceneName() {
        return NAME;
    }

    @Override
    public boolean isActive() {
        // Stays false even though setActive changes nothing.
        return false;
    }
}
