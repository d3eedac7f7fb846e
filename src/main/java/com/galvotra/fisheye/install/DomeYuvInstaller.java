/*
 * Draws YUV frames onto a dome mesh and picks the lens layout from the frame. The first valid
 * frame after a reset derives a radius: it is measured from the pixels in TYPE_AUTO, or taken as
 * half the width or height otherwise, minus the offset. That frame then builds the skeleton, tells
 * the controller the camera type and marks the instance ready, and each frame after it goes to the
 * YUV program. setMatrix draws natively only while ready, and it recreates a dropped program
 * unless release set the released flag. Camera type, offset and size changes clear ready and ask
 * native code to rebuild, and most steps share one lock.
 */
package com.galvotra.fisheye.install;

import android.opengl.GLES20;
import android.util.Log;

import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.listener.FrameListener;
import com.galvotra.fisheye.listener.SceneController;
import com.galvotra.fisheye.program.YuvProgram;
import com.galvotra.fisheye.render.FisheyeView.CameraType;
import com.galvotra.fisheye.render.GlRenderState;
import com.galvotra.fisheye.scene.SceneType;
import com.galvotra.fisheye.skeleton.DomeSkeleton;
import com.galvotra.fisheye.util.Constant;
import com.galvotra.fisheye.util.DebugLogger;

public class DomeYuvInstaller implements SceneController, FrameListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_BUSY = 1;
    private static final int STATE_DONE = 2;

    private final Object lock = new Object();
    private FisheyeController controller;

    private YuvProgram program;
    private DomeSkeleton skeleton;
    private GlRenderState glState;
    private CameraType cameraType;
    private volatile boolean ready;
    /**
     * Set by release and cleared by startTransition or by a rebuild in onFrame; while it is set,
     * renderFrame does not recreate the program.
     */
    private boolean released;
    private int radius;
    private int offset;
    private SceneType sceneType;

    public DomeYuvInstaller(FisheyeController baseController) {
        this.controller = baseController;

        cameraType = CameraType.TYPE_AUTO;
        ready = false;
        offset = 0;
        sceneType = SceneType.DOME1;
        released = false;

        program = new YuvProgram();
        skeleton = new DomeSkeleton();
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    @Override
    public void onFrame(byte[] dataY, byte[] dataU, byte[] dataV, int width, int height) {
        // Bad parameters are logged and dropped without taking the lock.
        if (width <= 0 || height <= 0 || dataY == null || dataU == null || dataV == null) {
            DebugLogger.d(getClass().getSimpleName() + " : update err params");
            return;
        }

        synchronized (lock) {
            if (!ready) {
                DebugLogger.d(getClass().getName() + " " + cameraType);
                if (cameraType == CameraType.TYPE_AUTO) {
                    // In TYPE_AUTO the radius is measured from the frame, and the type is then
                    // chosen from that radius. After the first build cameraType is therefore
                    // fixed, and later rebuilds use the half-size rule until setRendererCallback
                    // sets it again.
                    radius = Constant.measureRadius(dataY, dataU, dataV, width, height) - offset;
                    cameraType = chooseCameraType(width, height);
                    Log.d("fisheye_dbg", "width = "+width+" ; height =  "+height+"; r =  "+radius+"; mCameraType = "+cameraType);

                    DebugLogger.d(getClass().getName() + " measureRadius " + width + " " + height
                            + " " + radius);
                } else if (cameraType == CameraType.TYPE_100W) {
                    radius = width / 2 - offset;
                    Log.d("fisheye_dbg", "TYPE_100W ; r =  "+radius);
                } else if (cameraType == CameraType.TYPE_130W) {
                    radius = height / 2 - offset;
                    Log.d("fisheye_dbg", "TYPE_130W ; r =  "+radius);
                }

                // Recreates the skeleton that release nulled.
                if (null == skeleton) skeleton = new DomeSkeleton();
                skeleton.setFrameSize(width, height, radius);
                skeleton.buildSkeleton();
                // The controller gets the resolved type, which is never TYPE_AUTO when this frame
                // started from TYPE_AUTO.
                controller.setProjectionType(cameraType);
                ready = true;
                released = false;
            }

            // After release the program is null until startTransition or setMatrix recreates it,
            // so frames arriving in between are dropped.
            if (null != program && ready)
                program.onFrame(dataY, dataU, dataV, width, height);
        }
    }

    @Override
    public void onStop() {
        synchronized (lock) {
        }
    }

    @Override
    public void setMatrix(float[] matrix) {
        synchronized (lock) {
                renderFrame(matrix);
        }
    }

    @Override
    public void startTransition() {
        Log.d("fisheye_dbg","DomeYuvInstaller onSurfaceCreated");
        synchronized (lock) {
            if (program == null) program = new YuvProgram();

            if (program != null) {
                program.buildProgram();
            }

            glState = new GlRenderState();
            glState.initialize();

            released = false;
        }
    }

    @Override
    public void setSize(int w, int h) {
        // Expects startTransition to have created glState already.
        glState.initialize();

    }

    @Override
    public void moveTo(int w, int h) {
        synchronized (lock) {
            if (program == null) return;

            // The new size is compared against the program's frame size, not the skeleton's.
            if (w == program.getFrameWidth() && h == program.getFrameHeight()) return;

            synchronized (lock) {
                ready = false;
                // The native rebuild runs now on the current handle, and the next frame rebuilds
                // the skeleton because ready is false.
                rebuild(skeleton.getHandle());
            }
        }
    }

    @Override
    public void setRendererCallback(CameraType cameraType) {
        synchronized (lock) {
            // The type is stored as given; TYPE_AUTO makes the next frame measure the radius
            // again.
            this.cameraType = cameraType;
            ready = false;

            // After release there is no skeleton, so only the new type and the cleared flag take
            // effect.
            if (skeleton == null) return;

            rebuild(skeleton.getHandle());
        }
    }

    @Override
    public void setSceneMode(int offset) {
        // Written outside the lock; the offset is subtracted from the radius at the next frame's
        // rebuild.
        this.offset = offset;

        synchronized (lock) {
            if (skeleton == null) return;

            ready = false;
            rebuild(skeleton.getHandle());
        }
    }

    @Override
    public String getState() {
        synchronized (lock) {
            if (program == null) return "";

            // Recomputed from the program's frame size and the current radius, so in TYPE_AUTO
            // this reports TYPE_100W or TYPE_130W rather than TYPE_AUTO.
            CameraType type = chooseCameraType(program.getFrameWidth(), program.getFrameHeight());
            return String.format("%d_%d_%d_%d",
                    program.getFrameWidth(),
                    program.getFrameHeight(),
                    type.getIntVal(),
                    0);
        }
    }

    @Override
    public void setScene(SceneType sceneType) {
        this.sceneType = sceneType;
    }

    @Override
    public void release() {
        // The program and skeleton are dropped under the lock, so no frame or draw sees them
        // half-released; the native state is then torn down and released is set, so renderFrame
        // won't rebuild the program.
        synchronized (lock) {
            if (program != null) {
                program.onStop();
                program = null;
            }
            if(skeleton != null){
                skeleton.release();
                skeleton = null;
            }
            ready = false;

            nativeDestroy();

            System.gc();
            System.gc();

            released = true;
        }
    }

    /**
     * Picks the frame side closer to the measured diameter. Radius 500 on 1280x960 gives
     * |1000-1280| = 280 against |1000-960| = 40, so the result is TYPE_130W; ties also go to
     * TYPE_130W. Outside TYPE_AUTO the stored type is returned unchanged.
     */
    private CameraType chooseCameraType(int frameWidth, int frameHeight) {
        CameraType ct = cameraType;

        if (cameraType == CameraType.TYPE_AUTO) {
            if (Math.abs(radius * 2 - frameWidth) < Math.abs(radius * 2 - frameHeight))
                ct = CameraType.TYPE_100W;
            else
                ct = CameraType.TYPE_130W;
        }

        return ct;
    }

    private void renderFrame(float[] matrix) {
        if(skeleton == null) return;

        // A program dropped by release stays null while released is set; otherwise it is rebuilt
        // here before drawing.
        if (program == null) {
            if(released)
                return;

            program = new YuvProgram();
            program.buildProgram();
        }

        // Face culling is enabled on every call, even when the checks below then skip the draw.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        if (skeleton.getVertices() == null || skeleton.getTexCoords() == null || skeleton
            .getIndices() == null) return;
        // Mesh arrays from an earlier build may still exist while a rebuild is pending; ready
        // decides whether they are drawn.
        if(!ready)
            return;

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

    private native void nativeDestroy();

    private native void rebuild(long handle);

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
