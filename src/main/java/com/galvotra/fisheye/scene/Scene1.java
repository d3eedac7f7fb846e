/*
 * Top-down scene whose auto-roam is a single transition. setActive(true) posts MSG_START to a
 * handler on the main looper, which asks the controller for createScene1To2Animator and starts it.
 * setActive(false) only removes a start that has not yet run, so an animator that has already
 * started keeps going. create() sets a uniform scale of 0.52, reduced by the aspect ratio on
 * portrait screens, and attaches a SceneGestureHandler. clone and copy both go through copyScene.
 */
package com.galvotra.fisheye.scene;

import android.animation.Animator;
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
import com.galvotra.fisheye.gesture.SceneGestureHandler;
import com.galvotra.fisheye.util.AnimatorAdapter;

import java.util.Timer;

public class Scene1 extends Scene {
    public static final String NAME = "SCENE1";

    /**
     * The only message code this handler is sent.
     */
    private static final int MSG_START = 123;

    private Scene1 scene;
    private Timer timer;
    private ValueAnimator animator;

    //自动漫游是否正在运行
    private boolean running = false;

    //主线程 Handler，用于启动动画
    private Handler handler;

    //获取一个Scene1的拷贝
    @Override
    public Object clone() {
        return this.copyScene();
    }

    @Override
    public Scene copy() {
        return copyScene();
    }

    public Scene1(FisheyeController fisheyeController, ScaleFactors scaleFactors,
                  Transform cameraPose, Vector2 frustum, BaseGestureHandler gestureHandler) {
        //执行基类构造函数
        super(fisheyeController, scaleFactors, cameraPose, frustum, gestureHandler);
        //创建核心变量（Timer 不在构造时创建）
        // Bound to the main looper, so the animator is built and started on the UI thread, which
        // ValueAnimator needs, whatever thread calls setActive.
        this.handler = new AnimationHandler(Looper.getMainLooper());
    }

    //将当前的缩放设置、视锥以及相机位姿打包成状态
    @Override
    public SceneState createState() {
        SceneState state = new SceneStateImpl();
        state.set(this.settings, this.frustum, this.cameraPose);
        return state;
    }

    //获取Scene1的拷贝
    public Scene1 copyScene() {
        // The new Scene1 builds its own AnimationHandler in its constructor, starts with running
        // false, and shares the controller and gesture handler with this scene.
        return new Scene1(this.view, this.settings.copy(), this.cameraPose.copy(), this.frustum.copy(), this.effect);
    }

    //开始或停止自动漫游动画
    @Override
    public void setActive(boolean active) {
        if (active) {
            this.running = true;
            if (this.handler != null) {
                // A zero delay still posts to the main queue instead of running inline.
                this.handler.sendEmptyMessageDelayed(MSG_START, 0);
            }
        } else {
            // Clears the flag and any pending start, but does not cancel an animator that the
            // handler has already started.
            this.running = false;
            if (this.handler != null) {
                this.handler.removeMessages(MSG_START);
            }
        }
    }

    private class AnimationHandler extends Handler {
        public AnimationHandler(Looper mainLooper) {
            super(mainLooper);
        }

        /**
         * msg.what is not checked: any message on this handler starts an animator, and MSG_START
         * is the only one ever sent.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ValueAnimator animator = view.createScene1To2Animator();
            // A null from the controller means nothing is started for this message.
            if (animator != null) {
                animator.start();
            }
        }
    }

    /**
     * Asks the controller for a transition from this scene's name to Scene2's name.
     */
    private void transitionToScene2() {
        ValueAnimator animator = this.view.createSceneTransition(this.getSceneName(), Scene2.NAME);
        // The listener is attached before start() so the end of the animation is always seen.
        animator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd also fires when the animator is cancelled, so the controller
                // switches to Scene2 in that case as well.
                view.setCurrentScene(Scene2.NAME);
            }
        });
        animator.start();
    }

    @Override
    public boolean isActive() {
        return this.running;
    }

    @Override
    public void release() {
        super.release();
        // Drops a pending start, so no animator is built for this scene after release.
        if (this.handler != null) {
            this.handler.removeMessages(MSG_START);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public static Scene1 create(FisheyeController fisheyeController, Context context, int screenWidth, int screenHeight) {
        float aspectRatio = (float) screenWidth / (float) screenHeight;
        Vector2 frustum = new Vector2(-aspectRatio, aspectRatio, -1.0F, 1.0F, 1.0F, 1000.0F);
        //相机位于 (0,1,0)，看向原点，上方向为 -Z
        Transform cameraPose = new Transform(0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F);
        ScaleFactors scaleFactors = new ScaleFactors();

        // For 1080 by 1920 the ratio is 0.5625, so b becomes about 0.29; landscape screens keep
        // 0.52.
        float b = 0.52F;
        if (screenWidth < screenHeight) {
            b *= aspectRatio;
        }

        //三个轴使用相同的缩放
        scaleFactors.scaleX = b;
        scaleFactors.scaleY = b;
        scaleFactors.scaleZ = b;

        SceneGestureHandler gestureHandler = new SceneGestureHandler(fisheyeController, context, screenWidth, screenHeight);
        return new Scene1(fisheyeController, scaleFactors, cameraPose, frustum, gestureHandler);
    }

    @Override
    public String getSceneName() {
        // Returns the same text as NAME.
        return "SCENE1";
    }
}
