/*
 * Spinning scene. setActiveAfter starts a Timer that lowers the scale factors' rotateY by 0.05
 * every 10 ms after an optional delay, and cancels it when the scene is set inactive; setActive is
 * the form with no delay. create() sets a uniform scale from the screen shape, loads the caller's
 * rotation, tilt and roll into the X, Y and Z rotations, and builds a Scene2GestureHandler with
 * the two mirror flags. clone and copy go through copyScene.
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
import com.galvotra.fisheye.gesture.Scene2GestureHandler;

import java.util.Timer;
import java.util.TimerTask;

public class Scene2 extends Scene {
    public static final String NAME = "SCENE2";
    /**
     * Package-private. A new Timer is made at each start and cancelled on stop or release.
     */
    Timer timer;

    //旋转角参数
    public float rotation;
    public float tilt;
    public float roll;

    //判断是否处于活动状态
    private boolean running;

    @Override
    public Object clone() {
        return this.copyScene();
    }

    //获取拷贝
    @Override
    public Scene copy() {
        return this.copyScene();
    }

    public Scene2(FisheyeController fisheyeController, ScaleFactors scaleFactors, Transform cameraPose, Vector2 frustum,
                  BaseGestureHandler baseGestureHandler) {
        //执行父类的构造器
        super(fisheyeController, scaleFactors, cameraPose, frustum, baseGestureHandler);
        // No Timer yet: setActiveAfter makes one at each start, so a copy starts no thread.
        // Fixed starting values. create() puts its rotation, tilt and roll into the scale factors,
        // not into these fields.
        this.rotation = -132.0F;
        this.tilt = 0.0F;
        this.roll = 0.0F;
    }

    //创建该场景所在状态
    @Override
    public SceneState createState() {
        //创建一个Scene2状态
        SceneState sceneState = new SceneStateImpl();
        sceneState.set(this.settings, this.frustum, this.cameraPose);
        return sceneState;
    }

    //获得该类的拷贝
    public Scene2 copyScene() {
        // A copy has no Timer and running is false, so a copy never carries on the original's
        // spin.
        return new Scene2(this.view, this.settings.copy(), this.cameraPose.copy(), this.frustum.copy(), this.effect);
    }

    @Override
    public void setActive(boolean active) {
        this.setActiveAfter(active, 0L);
    }

    //延时决定该场景状态
    public void setActiveAfter(boolean active, long time) {
        // Negative delays are clamped to 0, because Timer.scheduleAtFixedRate throws
        // IllegalArgumentException for a negative delay.
        long delay = time < 0L ? 0L : time;
        // Setting the scene active while it is already running does nothing, so repeated calls
        // neither restart the spin nor apply a new delay.
        if (active && !running) {
            running = true;
            if (this.timer != null) {
                this.timer.cancel();
            }

            this.timer = new Timer();
            // At a fixed rate of 10 ms, rotateY drops by about 5 per second on the Timer's
            // background thread. getSettings() is called on every tick, so after setSettings or
            // restoreState the new settings object is the one that spins.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    //每隔十毫秒旋转角减小0.05
                    getSettings().rotateY -= 0.05F;
                }
            }, delay, 10);
        } else if (!active){
            this.running = false;
            if (this.timer != null) {
                this.timer.cancel();
            }
        }
    }

    @Override
    public boolean isActive() {
        return this.running;
    }

    //清除
    @Override
    public void release() {
        super.release();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    public static Scene2 create(FisheyeController controller, Context context, int screenWidth, int screenHeight, float rotation, float tilt, float roll, boolean mirrorHorizontally, boolean mirrorVertically) {
        //计算比例
        float aspectRatio = (float) screenWidth / (float) screenHeight;
        //创建视锥体
        Vector2 frustum = new Vector2(-aspectRatio, aspectRatio, -1.0F, 1.0F, 1.0F, 1000.0F);

        //相机位于原点，看向 (0,0,4.1)，上方向为 -Y
        Transform cameraPose = new Transform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 4.1F, 0.0F, -1.0F, 0.0F);
        //ScaleFactor是缩放设置
        ScaleFactors scaleFactors = new ScaleFactors();

        //竖屏时使用固定缩放 2.0
        float scale = screenWidth < screenHeight ? 2.0F : aspectRatio;


        scaleFactors.scaleX = scale;
        scaleFactors.scaleY = scale;
        scaleFactors.scaleZ = scale;

        //初始化三个旋转角
        scaleFactors.rotateX = rotation;
        scaleFactors.rotateY = tilt;
        scaleFactors.rotateZ = roll;

        // Only this gesture handler receives the two mirror flags.
        Scene2GestureHandler gestureHandler = new Scene2GestureHandler(controller, context, screenWidth, screenHeight, mirrorHorizontally, mirrorVertically);

        return new Scene2(controller, scaleFactors, cameraPose, frustum, gestureHandler);
    }

    @Override
    public String getSceneName() {
        return NAME;
    }
}
