package com.galvotra.fisheye.host;

import android.opengl.GLES20;

import com.galvotra.fisheye.install.BallYuvInstaller;
import com.galvotra.fisheye.install.DomeMediaPlayerInstaller;
import com.galvotra.fisheye.install.DomeYuvInstaller;
import com.galvotra.fisheye.listener.SkeletonData;
import com.galvotra.fisheye.program.AbsProgram;
import com.galvotra.fisheye.skeleton.BallSkeleton;
import com.galvotra.fisheye.skeleton.DomeSkeleton;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libfisheye.so, the renderer's native library, which is not available here.
 * Robolectric instruments com.galvotra.fisheye (src/test/resources/com/galvotra/fisheye/
 * robolectric.properties): System.loadLibrary then does nothing, and every native method of the
 * library does nothing and returns 0 or null. These shadows give the few answers the Java code
 * needs to go on: a program id (0 would throw), an empty mesh, and the matrix last handed to a
 * draw call, which is what a GPU would have been told to draw.
 */
public class LibFisheyeStandIn {

    private static volatile float[] lastMatrix;

    /**
     * A copy of the MVP matrix of the last draw call, or null before any.
     */
    public static float[] lastMatrix() {
        return lastMatrix;
    }

    static SkeletonData emptyMesh() {
        return new SkeletonData(new float[0], new float[0], new short[0], 0);
    }

    @Implements(AbsProgram.class)
    public static class Program {
        @Implementation
        protected int nativeBuildProgramEncrypt(byte[] vshCode, byte[] fshCode) {
            return GLES20.glCreateProgram();
        }
    }

    @Implements(DomeSkeleton.class)
    public static class DomeMesh {
        @Implementation
        protected SkeletonData nativeBuildSkeleton(float hFov, int leftFrameWidth, int leftFrameHeight, int domeSize) {
            return emptyMesh();
        }
    }

    @Implements(BallSkeleton.class)
    public static class BallMesh {
        @Implementation
        protected SkeletonData nativeBuildSkeleton(int frameWidth, int frameHeight) {
            return emptyMesh();
        }
    }

    @Implements(DomeYuvInstaller.class)
    public static class DomeYuvDraw {
        @Implementation
        protected void nativeRender(long handle, int aProgram, int aUMVPMatrix, float[] aMVP, int aAPosition,
                                    float[] aPositionArray, int aTextureCoord, float[] aTextureArray,
                                    int aYTexture, int aYSampler, int aUTexture, int aUSampler,
                                    int aVTexture, int aVSampler, short[] aIndexArray) {
            lastMatrix = aMVP.clone();
        }
    }

    @Implements(BallYuvInstaller.class)
    public static class BallYuvDraw {
        @Implementation
        protected void nativeRender(long handle, int aProgram, int aUMVPMatrix, float[] aMVP, int aAPosition,
                                    float[] aPositionArray, int aTextureCoord, float[] aTextureArray,
                                    int aYTexture, int aYSampler, int aUTexture, int aUSampler,
                                    int aVTexture, int aVSampler, short[] aIndexArray) {
            lastMatrix = aMVP.clone();
        }
    }

    @Implements(DomeMediaPlayerInstaller.class)
    public static class MediaPlayerDraw {
        @Implementation
        protected void nativeRender(long handle, int aProgram, int aTextureID, int aUMVPMatrix, float[] aMVP,
                                    int aAPosition, float[] aPositionArray, int aTextureCoord,
                                    float[] aTextureArray, short[] aIndexArray) {
            lastMatrix = aMVP.clone();
        }
    }
}
