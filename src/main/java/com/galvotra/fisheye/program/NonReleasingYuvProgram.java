/*
 * Leaves onStop empty, so the buffers are kept and later frames are still accepted.
 */
package com.galvotra.fisheye.program;

/**
 * 该程序在onStop时不释放帧缓冲区
 */
public class NonReleasingYuvProgram extends YuvProgram {

    @Override
    public void onStop() {
        // do nothing
    }
}
