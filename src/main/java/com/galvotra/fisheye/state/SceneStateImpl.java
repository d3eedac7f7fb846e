package com.galvotra.fisheye.state;

import android.opengl.Matrix;

import com.galvotra.fisheye.model.ScaleFactors;
import com.galvotra.fisheye.model.Transform;
import com.galvotra.fisheye.model.Vector2;

/**
 * Builds the MVP from a scene's frustum (projection), camera pose (view) and scale factors
 * (model). The model turns the dome about its own Y axis first (yaw from gestures, pitch about
 * X), then applies the scene's base rotations with the angle offsets added, then the vertical
 * shift: M = T(0, translateY, 0) * Rx * Ry * Rz * Rx(pitch) * Ry(yaw) * S(scale * scaleXYZ).
 */
public class SceneStateImpl implements SceneState {

    private final float[] mvp = new float[16];

    @Override
    public void set(ScaleFactors s, Vector2 f, Transform t) {
        float[] projection = new float[16];
        if (f.projectionType == 1) {
            Matrix.orthoM(projection, 0, f.left, f.right, f.bottom, f.top, f.near, f.far);
        } else {
            Matrix.frustumM(projection, 0, f.left, f.right, f.bottom, f.top, f.near, f.far);
        }

        float[] view = new float[16];
        Matrix.setLookAtM(view, 0, t.eyeX, t.eyeY, t.eyeZ, t.centerX, t.centerY, t.centerZ, t.upX, t.upY, t.upZ);

        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, 0, s.translateY, 0);
        Matrix.rotateM(model, 0, s.rotateX + s.offsetX, 1, 0, 0);
        Matrix.rotateM(model, 0, s.rotateY + s.offsetY, 0, 1, 0);
        Matrix.rotateM(model, 0, s.rotateZ + s.offsetZ, 0, 0, 1);
        Matrix.rotateM(model, 0, s.pitch, 1, 0, 0);
        Matrix.rotateM(model, 0, s.yaw, 0, 1, 0);
        Matrix.scaleM(model, 0, s.scaleX * s.scale, s.scaleY * s.scale, s.scaleZ * s.scale);

        float[] viewModel = new float[16];
        Matrix.multiplyMM(viewModel, 0, view, 0, model, 0);
        Matrix.multiplyMM(mvp, 0, projection, 0, viewModel, 0);
    }

    @Override
    public float[] getSettings() {
        return mvp;
    }
}
