package com.galvotra.fisheye.gesture;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.scene.Scene;

/**
 * DomeGestureHandler for DomeSceneHorizontal2: the drag pans this scene's camera and springs back
 * on release. Touching stops the scene's sweep, and the gesture end queues it again. The pinch
 * that leads from the first dome scene to this one has nothing further to open here.
 */
public class DomeHorizontalGestureHandler extends DomeGestureHandler {

    private static final String SCENE_NAME = "DomeSceneHorizontal2";

    public DomeHorizontalGestureHandler(FisheyeController sceneManager, Context context, int width, int height) {
        super(sceneManager, context, width, height);
    }

    @Override
    protected Scene getScene() {
        return sceneManager.getScene(SCENE_NAME);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            sceneManager.hideScene(SCENE_NAME);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPinch(MotionEvent event) {
    }

    @Override
    protected void onGestureEnd() {
        super.onGestureEnd();
        sceneManager.showSceneDelayed(FisheyeController.AUTO_RESET_DELAY, SCENE_NAME);
    }
}
