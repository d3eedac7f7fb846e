/*
 * The constructor copies the quad vertices into a direct buffer and sets an identity matrix.
 * initialize builds the YuvProgram once. updateFrame passes the three planes to it. draw binds the
 * Y, U and V textures to units 0, 1 and 2, points the two attributes into the interleaved buffer
 * and draws a four-vertex strip. updateFrame and draw both use program, so initialize must run
 * first.
 */
package com.galvotra.fisheye.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.galvotra.fisheye.program.YuvProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Draws a YUV frame flat over the whole viewport, with the library's YUV program and an identity
 * matrix. initialize, updateFrame and draw run on the GL thread.
 */
public class GlRenderState {

    // x, y, z and s, t per corner, as a triangle strip
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f, 1f,
            1f, -1f, 0f, 1f, 1f,
            -1f, 1f, 0f, 0f, 0f,
            1f, 1f, 0f, 1f, 0f,
    };

    private YuvProgram program;
    private final FloatBuffer quad;
    private final float[] identity = new float[16];

    public GlRenderState() {
        // Four bytes per float, in a direct buffer with native byte order as GL client arrays
        // need.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put moves the position to the end, so it is reset for the first read.
        quad.put(QUAD).position(0);
        Matrix.setIdentityM(identity, 0);
    }

    public void initialize() {
        // Later calls keep the first program.
        if (program != null) {
            return;
        }
        YuvProgram yuvProgram = new YuvProgram();
        yuvProgram.buildProgram();
        // Assigned only after buildProgram returns, so isInitialized stays false until the program
        // is built.
        program = yuvProgram;
    }

    public boolean isInitialized() {
        return program != null;
    }

    /**
     * Sizes follow 4:2:0 planes: 640x480 gives 307200 Y bytes and 76800 each for U and V. array()
     * needs heap buffers with an accessible backing array.
     */
    public void updateFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        // The buffers may be larger than the frame; only the frame's bytes are handed on.
        program.onFrame(Arrays.copyOf(y.array(), width * height),
                Arrays.copyOf(u.array(), width * height / 4),
                Arrays.copyOf(v.array(), width * height / 4), width, height);
    }

    public void draw() {
        program.refresh();
        // With culling off, the quad shows whatever its winding.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glUseProgram(program.getProgramId());
        // The identity matrix leaves the -1 to 1 corners as they are, so the quad fills the
        // viewport.
        GLES20.glUniformMatrix4fv(program.getMvpMatrixHandle(), 1, false, identity, 0);

        // Each plane gets its own unit, and its sampler uniform is set to that unit's index.
        bind(GLES20.GL_TEXTURE0, program.getYTexture(), program.getYHandle(), 0);
        bind(GLES20.GL_TEXTURE1, program.getUTexture(), program.getUHandle(), 1);
        bind(GLES20.GL_TEXTURE2, program.getVTexture(), program.getVHandle(), 2);

        quad.position(0);
        // Stride 20 bytes is five floats: three position floats from offset 0, then two texture
        // floats from float 3.
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        quad.position(3);
        GLES20.glVertexAttribPointer(program.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(program.getTexCoordHandle());

        // Four strip vertices make two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The arrays are disabled again so later draws do not read this buffer.
        GLES20.glDisableVertexAttribArray(program.getPositionHandle());
        GLES20.glDisableVertexAttribArray(program.getTexCoordHandle());
    }

    private static void bind(int unit, int texture, int sampler, int index) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(sampler, index);
    }
}
