/*
 * Declares the calls a GLSurfaceView renderer adds on top of the GL callbacks: taking Y, U and V
 * planes with a frame size, handling touch events and showing a message.
 */
package com.galvotra.fisheye.render;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * 基类renderer，封装了对外的接口
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer {

    public abstract void updateYuvFrame(byte[] y, byte[] u, byte[] v, int width, int height);

    public abstract boolean handleTouch(MotionEvent event);

    public abstract void showMessage(String msg);

}
