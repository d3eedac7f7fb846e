package com.galvotra.fisheye.core;

import android.opengl.GLES20;

/**
 * The viewport rectangle the scene is drawn into. It starts as the whole surface (dst size);
 * zoom transitions (FisheyeController.applyInterpolation) enlarge it around the centre.
 */
public class FisheyeEngine {
    public final int srcWidth;
    public final int srcHeight;
    public final int dstWidth;
    public final int dstHeight;

    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Width of the viewport last applied.
     */
    public int viewWidth;

    public FisheyeEngine(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;
        resume();
        viewWidth = dstWidth;
    }

    /**
     * Applies the rectangle to the current GL context; called on the GL thread before each draw.
     */
    public void release() {
        GLES20.glViewport(x, y, width, height);
        viewWidth = width;
    }

    /**
     * Back to the whole surface.
     */
    public void resume() {
        x = 0;
        y = 0;
        width = dstWidth;
        height = dstHeight;
    }
}
