/*
 * Holds the mesh a subclass builds, namely vertex positions, texture coordinates, short indices
 * and a native handle. The arrays stay null and the handle 0 until buildSkeleton succeeds.
 */
package com.galvotra.fisheye.skeleton;

public abstract class AbsSkeleton {
    protected float[] vertices;
    protected float[] texCoords;
    protected short[] indices;
    protected long nativeHandle;

    public float[] getVertices() {
        return vertices;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public short[] getIndices() {
        return indices;
    }

    public long getHandle() {
        return nativeHandle;
    }

    protected abstract boolean buildSkeleton();
}
