/*
 * Draws YUV frames onto a ball mesh: frame callbacks hand the three planes to the shader program,
 * and matrix callbacks draw the mesh through a native call. The first valid frame sets the mesh
 * size, builds the skeleton and sets the ready flag. From then on, each frame goes to the program.
 * Until that first frame arrives, matrices are dropped. Both paths hold one lock, so a draw never
 * overlaps the skeleton build or a frame hand-over, and the program itself is built only in
 * startTransition.
 */
package com.galvotra.fisheye.install;

import com.galvotra.fisheye.listener.FrameListener;
import com.galvotra.fisheye.listener.SceneController;
import com.galvotra.fisheye.program.NonReleasingYuvProgram;
import com.galvotra.fisheye.render.FisheyeView.CameraType;
import com.galvotra.fisheye.scene.SceneType;
import com.galvotra.fisheye.skeleton.BallSkeleton;

public class BallYuvInstaller implements SceneController, FrameListener {

    /**
     * Set once by the first valid frame and never cleared in this class; volatile so setMatrix can
     * test it before taking the lock.
     */
    private volatile boolean ready;
    private final Object lock = new Object();
    private BallSkeleton skeleton;
    private NonReleasingYuvProgram program;

    public BallYuvInstaller() {
        skeleton = new BallSkeleton();
        program = new NonReleasingYuvProgram();
    }

    @Override
    public void setMatrix(float[] matrix) {
        // This unlocked test only saves taking the lock before any frame has arrived; the locked
        // re-check below is what guarantees the skeleton build has finished before drawing.
        if (!ready) return;

        synchronized (lock) {
            if (ready) renderFrame(matrix);
        }
    }

    @Override
    public void startTransition() {
        program.buildProgram();
    }

    @Override
    public void setSize(int w, int h) {
    }

    @Override
    public void moveTo(int w, int h) {
    }

    @Override
    public void setRendererCallback(CameraType cameraType) {
    }

    @Override
    public void setSceneMode(int offset) {
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public void release() {
    }

    @Override
    public void setScene(SceneType sceneType) {
    }

    @Override
    public void onFrame(byte[] dataY, byte[] dataU, byte[] dataV, int width, int height) {
        // Null planes or a non-positive size are dropped before the lock, so they can never size
        // the skeleton.
        if (dataY == null || dataU == null || dataV == null) return;

        if (width <= 0 || height <= 0) return;

        synchronized (lock) {
            // Only the first accepted frame sizes the mesh; later frames of another size keep
            // using the first frame's skeleton.
            if (!ready) {
                skeleton.setFrameSize(width, height);
                skeleton.buildSkeleton();
                ready = true;
            }

            if (ready) program.onFrame(dataY, dataU, dataV, width, height);
        }
    }

    @Override
    public void onStop() {
    }

    private void renderFrame(float[] matrix) {
        // A missing mesh array skips the whole draw, so the native call never gets a null array.
        if (skeleton.getVertices() == null || skeleton
            .getIndices() == null || skeleton.getTexCoords() == null) return;

        program.refresh();

        nativeRender(skeleton.getHandle(),
            program.getProgramId(),
            program.getMvpMatrixHandle(),
            matrix,
            program.getPositionHandle(),
            skeleton.getVertices(),
            program.getTexCoordHandle(),
            skeleton.getTexCoords(),
            program.getYTexture(),
            program.getYHandle(),
            program.getUTexture(),
            program.getUHandle(),
            program.getVTexture(),
            program.getVHandle(),
            skeleton.getIndices());
    }

    /**
     * The argument order must match the native signature, with each plane's texture and sampler
     * passed as adjacent pairs for Y, U and V.
     */
    private native void nativeRender(long handle,
        int aProgram,
        int aUMVPMatrix,
        float[] aMVP,
        int aAPosition,
        float[] aPositionArray,
        int aTextureCoord,
        float[] aTextureArray,
        int aYTexture,
        int aYSampler,
        int aUTexture,
        int aUSampler,
        int aVTexture,
        int aVSampler,
        short[] aIndexArray);
}
