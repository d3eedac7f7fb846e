/*
 * Contract for switching scenes and modes, setting size, matrix, renderer camera type and
 * movement, starting transitions, reporting state as a string, and releasing resources.
 */
package com.galvotra.fisheye.listener;

import com.galvotra.fisheye.render.FisheyeView;
import com.galvotra.fisheye.scene.SceneType;

public interface SceneController {

    void startTransition();

    void setSceneMode(int mode);

    void setSize(int width, int height);

    void setRendererCallback(FisheyeView.CameraType rendererCallback);

    void setScene(SceneType sceneType);

    void setMatrix(float[] matrix);

    String getState();

    void moveTo(int moveX, int moveY);

    void release();
}
