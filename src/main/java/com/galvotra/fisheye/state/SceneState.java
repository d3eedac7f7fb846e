package com.galvotra.fisheye.state;

import com.galvotra.fisheye.model.ScaleFactors;
import com.galvotra.fisheye.model.Transform;
import com.galvotra.fisheye.model.Vector2;

/**
 * The view of one scene at one moment, as the renderer draws it.
 */
public interface SceneState {

    void set(ScaleFactors scaleFactors, Vector2 frustum, Transform cameraPose);

    /**
     * The model-view-projection matrix, 4x4 column-major, as SceneController.setMatrix takes it.
     */
    float[] getSettings();
}
