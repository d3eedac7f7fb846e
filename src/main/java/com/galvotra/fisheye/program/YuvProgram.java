/*
 * Holds one YUV frame split into Y, U and V planes and turns it into three textures for a shader
 * program. onFrame copies the planes into heap buffers sized width*height and a quarter of that,
 * then sets a dirty flag. refresh uploads those buffers through bindTexture and clears the flag.
 * Both lock the instance, and onStop sets a released flag and drops the buffers so later frames
 * and uploads are skipped. buildProgram must run first to fill in the handles.
 */
package com.galvotra.fisheye.program;

import com.galvotra.fisheye.listener.FrameListener;
import com.galvotra.fisheye.util.Constant;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 该程序的使用方法：
 * 1、创建YuvProgram对象
 * 2、buildProgram
 * 3、调用onFrame传入数据
 * 4、render前调用refresh
 */
public class YuvProgram extends AbsProgram implements FrameListener {
    protected int mvpMatrixHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int yHandle;
    protected int uHandle;
    protected int vHandle;
    protected int yTexture = -1;
    protected int uTexture = -1;
    protected int vTexture = -1;
    protected ByteBuffer yBuffer;
    protected ByteBuffer uBuffer;
    protected ByteBuffer vBuffer;

    /**
     * Set by onFrame and cleared by refresh; volatile so refresh can test it without taking the
     * lock.
     */
    private volatile boolean texturesDirty;

    private int frameWidth;
    private int frameHeight;
    /**
     * Only onStop sets this, and nothing clears it, so a stopped instance accepts no further
     * frames.
     */
    private boolean released = false;

    @Override
    public void buildProgram() {
        super.buildProgram();
        mvpMatrixHandle = nativeFindHandle(
                programId,
                "u_mvpMatrix",
                VariableKind.Uniform.getIntVal());

        yHandle = nativeFindHandle(
                programId,
                "u_text_y",
                VariableKind.Uniform.getIntVal());

        uHandle = nativeFindHandle(
                programId,
                "u_text_u",
                VariableKind.Uniform.getIntVal());

        vHandle = nativeFindHandle(
                programId,
                "u_text_v",
                VariableKind.Uniform.getIntVal());

        positionHandle = nativeFindHandle(
                programId,
                "a_position",
                VariableKind.Attribute.getIntVal());

        texCoordHandle = nativeFindHandle(
                programId,
                "a_texCoord",
                VariableKind.Attribute.getIntVal());
    }

    @Override
    public void onFrame(byte[] yuvY, byte[] yuvU, byte[] yuvV, int frameWidth, int frameHeight) {
        // Frames with a non-positive dimension are ignored and leave the previous frame and size
        // in place.
        if (frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        synchronized (this) {
            if (released) {
                return;
            }
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            uploadFrame(yuvY, yuvU, yuvV, frameWidth, frameHeight);
            // Marked dirty only after the copy finishes inside the lock, so refresh, which takes
            // the same lock, never uploads a half-copied frame.
            texturesDirty = true;
        }
    }

    @Override
    public void onStop() {
        synchronized (this) {
            released = true;
            if (uBuffer != null) {
                uBuffer.clear();
                uBuffer = null;
            }

            if (vBuffer != null) {
                vBuffer.clear();
                vBuffer = null;
            }

            if (yBuffer != null) {
                yBuffer.clear();
                yBuffer = null;
            }
            System.gc();
        }
    }

    /**
     * 传入frame数据之后调用
     */
    @Override
    public void refresh() {
        // The unlocked check skips locking when no new frame has arrived; the flag is cleared
        // after the lock is released.
        if (texturesDirty) {
            synchronized (this) {
                if (!released) {
                    // Chroma planes are half width and half height: a 640x480 frame gives a
                    // 640x480 Y texture and 320x240 U and V textures. Each call passes the
                    // previous texture id, starting at -1, and keeps the id returned.
                    yTexture = bindTexture(yTexture, frameWidth, frameHeight, yBuffer.array());
                    uTexture = bindTexture(uTexture, frameWidth / 2, frameHeight / 2, uBuffer.array());
                    vTexture = bindTexture(vTexture, frameWidth / 2, frameHeight / 2, vBuffer.array());
                }
            }
            texturesDirty = false;
        }
    }

    protected native int bindTexture(int textureId, int textureWidth, int textureHeight, byte[] textureData);


    @Override
    protected byte[] getVertexShader() {
        return Constant.nativeVsh();
    }

    @Override
    protected byte[] getFragmentShader() {
        return Constant.nativeFshYuv();
    }

    /**
     * 填充帧内容
     *
     * @param yuvY        y数据
     * @param yuvU        u数据
     * @param yuvV        v数据
     * @param frameWidth  帧宽度
     * @param frameHeight 帧高度
     */
    private void uploadFrame(byte[] yuvY, byte[] yuvU, byte[] yuvV, int frameWidth, int frameHeight) {
        // Buffers are created on the first frame, sized from that frame.
        if (yBuffer == null || uBuffer == null || vBuffer == null) {
            yBuffer = ByteBuffer.allocate(frameWidth * frameHeight).order(ByteOrder.nativeOrder());
            uBuffer = ByteBuffer.allocate(frameWidth * frameHeight / 4).order(ByteOrder.nativeOrder());
            vBuffer = ByteBuffer.allocate(frameWidth * frameHeight / 4).order(ByteOrder.nativeOrder());
        }
        // Buffers only grow; a smaller later frame reuses the larger buffers, so their capacity
        // can exceed the current frame size.
        if (yBuffer.capacity() < frameWidth * frameHeight
                || uBuffer.capacity() < frameWidth * frameHeight / 4
                || vBuffer.capacity() < frameWidth * frameHeight / 4
        ) {
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
            yBuffer = ByteBuffer.allocate(frameWidth * frameHeight).order(ByteOrder.nativeOrder());
            uBuffer = ByteBuffer.allocate(frameWidth * frameHeight / 4).order(ByteOrder.nativeOrder());
            vBuffer = ByteBuffer.allocate(frameWidth * frameHeight / 4).order(ByteOrder.nativeOrder());
        }

        // clear resets position to 0 so put writes from the start; it does not erase bytes, so old
        // data past a shorter plane remains. Each put then rewinds position to 0, and put throws
        // BufferOverflowException if a plane is longer than its buffer.
        yBuffer.clear();
        uBuffer.clear();
        vBuffer.clear();

        yBuffer.put(yuvY).position(0);
        uBuffer.put(yuvU).position(0);
        vBuffer.put(yuvV).position(0);
    }

    public int getMvpMatrixHandle() {
        return mvpMatrixHandle;
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTexCoordHandle() {
        return texCoordHandle;
    }

    public int getYHandle() {
        return yHandle;
    }

    public int getUHandle() {
        return uHandle;
    }

    public int getVHandle() {
        return vHandle;
    }

    public int getYTexture() {
        return yTexture;
    }

    public int getUTexture() {
        return uTexture;
    }

    public int getVTexture() {
        return vTexture;
    }

    public ByteBuffer getYBuffer() {
        return yBuffer;
    }

    public ByteBuffer getUBuffer() {
        return uBuffer;
    }

    public ByteBuffer getVBuffer() {
        return vBuffer;
    }

    public boolean isTexturesDirty() {
        return texturesDirty;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
