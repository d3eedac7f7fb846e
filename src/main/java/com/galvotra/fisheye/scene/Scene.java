/*
 * Base class for every scene. It holds the controller, the scale factors, the camera pose, the
 * frustum and the gesture handler. saveState takes a snapshot through the subclass's copy(), and
 * restoreState copies that snapshot back, while pause and resume are passed on to the three model
 * objects. Subclasses must supply copy, a name and auto-roam control through setActive and
 * isActive; release and getZoom are hooks with defaults.
 */
package com.galvotra.fisheye.scene;

import com.galvotra.fisheye.model.ScaleFactors;
import com.galvotra.fisheye.model.Transform;
import com.galvotra.fisheye.model.Vector2;
import com.galvotra.fisheye.state.SceneState;
import com.galvotra.fisheye.state.SceneStateImpl;
import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.gesture.BaseGestureHandler;

public abstract class Scene {
    /**
     * getZoom returns this value unless a subclass overrides getZoom.
     */
    protected float zoom = 1.0F;

    /**
     * The only field that is final. Scenes call their animator and screen-size helpers on it, and
     * copies share it.
     */
    protected final FisheyeController view;

    /**
     * 场景缩放和旋转等
     */
    protected ScaleFactors settings;

    /**
     * 相机姿态，包括相机位置，朝向和角度
     */
    protected Transform cameraPose;

    /**
     * 相机视锥；
     */
    protected Vector2 frustum;

    /**
     * 该场景的手势处理器，不同的 Scene 拥有各自不同的手势处理器。
     */
    protected BaseGestureHandler effect;

    /**
     * Set only by saveState. While it is null, restoreState returns without doing anything.
     */
    private Scene savedScene;

    /**
     * This form leaves effect null.
     */
    public Scene(
            FisheyeController controller, ScaleFactors scaleFactors,
            Transform cameraPose, Vector2 frustum) {
        this.view = controller;
        this.settings = scaleFactors;
        this.cameraPose = cameraPose;
        this.frustum = frustum;
    }

    public Scene(
            FisheyeController controller, ScaleFactors scaleFactors,
            Transform cameraPose, Vector2 frustum, BaseGestureHandler gestureHandler) {
        this.view = controller;
        this.settings = scaleFactors;
        this.cameraPose = cameraPose;
        this.frustum = frustum;
        effect = gestureHandler;
    }

    /**
     * 对象的复制
     */
    @Override
    public Object clone() {
        return copy();
    }

    public ScaleFactors getSettings() {
        return this.settings;
    }

    public void setSettings(ScaleFactors setting) {
        this.settings = setting;
    }

    public Transform getCameraPose() {
        return this.cameraPose;
    }

    public void setCameraPose(Transform pose) {
        this.cameraPose = pose;
    }

    public Vector2 getFrustum() {
        return this.frustum;
    }

    public void setFrustum(Vector2 frustum) {
        this.frustum = frustum;
    }

    public BaseGestureHandler getEffect() {
        return this.effect;
    }

    public void setEffect(BaseGestureHandler effect) {
        this.effect = effect;
    }

    /**
     * 创建当前场景下的状态
     */
    public SceneState createState() {
        SceneState state = new SceneStateImpl();
        state.set(settings, frustum, cameraPose);
        return state;
    }

    /**
     * 保存当前场景下的状态
     */
    public void saveState() {
        // The snapshot is a whole new scene built by the subclass's copy(). Whatever that copy
        // carries over, or leaves out, is what gets saved.
        this.savedScene = copy();
    }

    /**
     * 恢复当前被保存的场景状态
     */
    public void restoreState() {
        if (this.savedScene == null)
            return;
        // The snapshot's objects are copied again here, so later changes after a restore do not
        // affect the snapshot, and repeated restores return to the same values. The effect and
        // zoom fields are not restored.
        this.settings = this.savedScene.getSettings().copy();
        this.cameraPose = this.savedScene.getCameraPose().copy();
        this.frustum = this.savedScene.getFrustum().copy();
    }

    public void pause() {
        // Each model object is paused in turn; resume calls the frustum before the camera pose.
        this.settings.pause();
        this.cameraPose.pause();
        this.frustum.pause();
    }

    public void resume() {
        this.settings.resume();
        this.frustum.resume();
        this.cameraPose.resume();
    }

    /**
     * 该场景是否处于活跃状态，它用来决定自动漫游的一些状态操作。
     */
    public abstract boolean isActive();

    /**
     * 切换该场景是否是活跃的，该方法用于控制自动漫游的开始和停止。
     */
    public abstract void setActive(boolean active);

    /**
     * 获得当前场景的名字
     */
    public abstract String getSceneName();

    /**
     * 获得当前场景的一个副本
     */
    public abstract Scene copy();

    /**
     * Subclasses may override this to work out the zoom from the screen instead of returning the
     * field.
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * Does nothing by default. Each subclass calls it first and then stops its own handler
     * messages or timers.
     */
    public void release() {

    }

}
