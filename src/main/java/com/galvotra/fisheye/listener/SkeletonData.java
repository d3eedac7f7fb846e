package com.galvotra.fisheye.listener;

/**
 * A mesh as libfisheye builds it: vertex positions, texture coordinates, triangle indices and the
 * library's handle to its own copy.
 */
public class SkeletonData {
    private final float[] vertices;
    private final float[] texCoords;
    private final short[] indices;
    private final long nativeHandle;

    public SkeletonData(float[] vertices, float[] texCoords, short[] indices, long nativeHandle) {
        this.vertices = vertices;
        this.texCoords = texCoords;
        this.indices = indices;
        this.nativeHandle = nativeHandle;
    }

    public float[] getVertices() {
        return vertices;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public short[] getIndices() {
        return indices;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }
}
