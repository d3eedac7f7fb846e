package com.galvotra.fisheye.util;

/**
 * Shared lock and the calls into libfisheye that the programs and installers use.
 */
public class Constant {

    /**
     * Held by the GL thread while it draws and by the setters of the renderer.
     */
    public static final Object LOCK = new Object();

    /**
     * Luma above this counts as inside the lens circle; the area outside it is black.
     */
    private static final int LUMA_THRESHOLD = 32;

    /**
     * Vertex shader, as libfisheye keeps it.
     */
    public static native byte[] nativeVsh();

    /**
     * Fragment shader for Y, U and V textures, as libfisheye keeps it.
     */
    public static native byte[] nativeFshYuv();

    /**
     * Fragment shader for the media player's external texture, as libfisheye keeps it.
     */
    public static native byte[] nativeFshMp4();

    public static native void nativeFreeCache();

    /**
     * Radius in pixels of the lens circle in an I420 frame: the bright span along the middle row
     * and along the middle column, halved, the larger of the two (the circle may be cut by the
     * frame's top and bottom). A frame with no bright pixel there gives half its shorter side.
     */
    public static int measureRadius(byte[] y, byte[] u, byte[] v, int width, int height) {
        int row = height / 2 * width;
        int left = -1;
        int right = -1;
        for (int i = 0; i < width; i++) {
            if ((y[row + i] & 0xFF) > LUMA_THRESHOLD) {
                if (left < 0) left = i;
                right = i;
            }
        }
        int col = width / 2;
        int top = -1;
        int bottom = -1;
        for (int j = 0; j < height; j++) {
            if ((y[j * width + col] & 0xFF) > LUMA_THRESHOLD) {
                if (top < 0) top = j;
                bottom = j;
            }
        }
        int span = Math.max(left < 0 ? 0 : right - left + 1, top < 0 ? 0 : bottom - top + 1);
        return span > 0 ? span / 2 : Math.min(width, height) / 2;
    }
}
