package com.galvotra.fisheye.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.galvotra.fisheye.render.FisheyeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RenderUtil {

    /**
     * Setup that must come before the renderer is set: the GL context is kept while the view is
     * paused, so the programs and meshes survive onPause.
     */
    public static void initSurfaceView(GLSurfaceView glSurfaceView) {
        glSurfaceView.setPreserveEGLContextOnPause(true);
    }

    /**
     * Reads the drawn frame on the GL thread, scaled to the source frame's size. With a path it
     * is written there (PNG for a ".png" path, else JPEG) and completeListener gets the path;
     * when forced, bitmapCallback gets the bitmap, which it then owns.
     */
    public static void captureFrame(int deviceWidth, int deviceHeight, int srcWidth, int srcHeight, String path,
                                    boolean force, FisheyeView.CompleteListener completeListener,
                                    FisheyeView.BitmapCallback bitmapCallback, FisheyeView.CameraType cameraType) {
        if (deviceWidth <= 0 || deviceHeight <= 0) {
            return;
        }
        ByteBuffer pixels = ByteBuffer.allocateDirect(deviceWidth * deviceHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, deviceWidth, deviceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        Bitmap drawn = Bitmap.createBitmap(deviceWidth, deviceHeight, Bitmap.Config.ARGB_8888);
        drawn.copyPixelsFromBuffer(pixels);
        // GL rows run bottom-up.
        Matrix flip = new Matrix();
        flip.postScale((float) srcWidth / deviceWidth, -(float) srcHeight / deviceHeight);
        Bitmap bitmap = Bitmap.createBitmap(drawn, 0, 0, deviceWidth, deviceHeight, flip, true);
        if (bitmap != drawn) {
            drawn.recycle();
        }

        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(new File(path))) {
                Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                bitmap.compress(format, 100, out);
                out.flush();
                if (completeListener != null) {
                    completeListener.onComplete(path);
                }
            } catch (IOException e) {
                DebugLogger.d("captureFrame " + path + " : " + e);
            }
        }
        if (force && bitmapCallback != null) {
            bitmapCallback.onBitmapReady(bitmap);
        } else {
            bitmap.recycle();
        }
    }
}
