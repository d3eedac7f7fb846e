/*
 * Receives frames as separate Y, U and V byte planes with their width and height, plus a stop
 * notice.
 */
package com.galvotra.fisheye.listener;

public interface FrameListener {
    void onStop();

    void onFrame(byte[] yData, byte[] uData, byte[] vData, int width, int height);
}
