/*
 * Supplies empty vertex and fragment shader byte arrays to the base build step, and ignores frame
 * and stop callbacks.
 */
package com.galvotra.fisheye.program;

import com.galvotra.fisheye.listener.FrameListener;

/**
 * 空程序，编译shader为空
 */
public class EmptyProgram extends AbsProgram implements FrameListener {
    @Override
    protected byte[] getVertexShader() {
        return new byte[0];
    }

    @Override
    protected byte[] getFragmentShader() {
        return new byte[0];
    }

    @Override
    public void onFrame(byte[] yuvY, byte[] yuvU, byte[] yuvV, int frameWidth, int frameHeight) {

    }

    @Override
    public void onStop() {

    }
}
