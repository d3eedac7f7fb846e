/*
 * Shows YUV frames flat, without a fisheye mesh, through a GL render state. onFrame copies the
 * three planes into reusable buffers and sets a pending flag, and setMatrix uploads that frame,
 * clears the screen, draws and clears the flag. onFrame skips while a frame is pending, so at most
 * one frame waits and newer frames are dropped until it is drawn. Both methods synchronize on the
 * instance and do nothing until startTransition or setSize has initialized the GL state.
 */
package com.galvotra.fisheye.install;

import android.opengl.GLES20;
import android.util.Log;

import com.galvotra.fisheye.listener.FrameListener;
import com.galvotra.fisheye.listener.SceneController;
import com.galvotra.fisheye.render.FisheyeView.CameraType;
import com.galvotra.fisheye.render.GlRenderState;
import com.galvotra.fisheye.scene.SceneType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NormalYuvInstaller implements SceneController, FrameListener {
    private GlRenderState glState;

    private CameraType cameraType;
    private int width;
    private int height;
    /**
     * True from a completed copy until setMatrix draws it; while it is set, the buffers are not
     * overwritten.
     */
    private boolean pending;
    private int lastWidth, lastHeight;

    protected ByteBuffer yBuffer;
    protected ByteBuffer uBuffer;
    protected ByteBuffer vBuffer;

    public NormalYuvInstaller() {
        glState = new GlRenderState();
        cameraType = CameraType.TYPE_AUTO;
        width = -1;
        height = -1;
        pending = false;
        lastWidth = -1;
        lastHeight = -1;
    }

    @Override
    public synchronized void setMatrix(float[] matrix) {
        if (!glState.isInitialized()) return;

        // The viewport comes from the last copied frame's size and is set on every call, even with
        // nothing pending.
        GLES20.glViewport(0, 0, width, height);
        if (pending) {
            glState.updateFrame(yBuffer, uBuffer, vBuffer, width, height);
            GLES20.glClearColor(0f, 0f, 0f, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            glState.draw();
            pending = false;
        }
    }

    @Override
    public void startTransition() {
        Log.d("surfaceView", "Normal onSurfaceCreated");
        if (!glState.isInitialized()) glState.initialize();
    }

    @Override
    public void setSize(int w, int h) {
        Log.d("surfaceView", "Normal onSurfaceChanged");
        if (!glState.isInitialized()) glState.initialize();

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
    public synchronized void onFrame(byte[] dataY, byte[] dataU, byte[] dataV, int videoWidth, int videoHeight) {
        if (!glState.isInitialized()) return;
        // A frame still waiting to be drawn wins; this one is dropped rather than queued.
        if (pending) return;

        width = videoWidth;
        height = videoHeight;
        copyPlanes(dataY, dataU, dataV, videoWidth, videoHeight);
    }

    @Override
    public void onStop() {

    }

    private void copyPlanes(byte[] dataY, byte[] dataU, byte[] dataV, int dataWidth, int dataHeight) {
        // Buffers are sized on first use: a Y plane of width*height bytes and U and V planes of a
        // quarter of that each, so 640x480 gives 307200 and 76800 bytes.
        if (yBuffer == null || uBuffer == null || vBuffer == null) {
            yBuffer = ByteBuffer.allocate(dataWidth * dataHeight).order(ByteOrder.nativeOrder());
            uBuffer = ByteBuffer.allocate(dataWidth * dataHeight / 4).order(ByteOrder.nativeOrder());
            vBuffer = ByteBuffer.allocate(dataWidth * dataHeight / 4).order(ByteOrder.nativeOrder());
        }

        // Buffers only grow: a larger frame replaces them, while a smaller one reuses the existing
        // capacity.
        if (yBuffer.capacity() < dataWidth * dataHeight
                || uBuffer.capacity() < dataWidth * dataHeight / 4
                || vBuffer.capacity() < dataWidth * dataHeight / 4) {
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
            yBuffer = ByteBuffer.allocate(dataWidth * dataHeight).order(ByteOrder.nativeOrder());
            uBuffer = ByteBuffer.allocate(dataWidth * dataHeight / 4).order(ByteOrder.nativeOrder());
            vBuffer = ByteBuffer.allocate(dataWidth * dataHeight / 4).order(ByteOrder.nativeOrder());
        }

        yBuffer.clear();
        uBuffer.clear();
        vBuffer.clear();

        // put copies each whole array, whose length decides how much is written and can throw
        // BufferOverflowException if it exceeds the capacity; position(0) rewinds the buffer for
        // the upload.
        yBuffer.put(dataY).position(0);
        uBuffer.put(dataU).position(0);
        vBuffer.put(dataV).position(0);
        // Set only after all three copies succeed, so a failed put never leaves a half-filled
        // frame marked for drawing.
        pending = true;
    }
}
