/*
 * Builds a mesh in native code for a frame size that must be set beforehand through setFrameSize.
 * On success it copies the vertices, texture coordinates, indices and native handle from the
 * returned data.
 */
package com.galvotra.fisheye.skeleton;

import com.galvotra.fisheye.listener.SkeletonData;
import com.galvotra.fisheye.util.DebugLogger;

public class BallSkeleton extends AbsSkeleton {
    private int frameWidth;
    private int frameHeight;

    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public synchronized boolean buildSkeleton() {
        // With a size unset or non-positive it logs and returns false, leaving any earlier mesh
        // untouched.
        if (frameWidth <= 0 || frameHeight <= 0) {
            DebugLogger.d(getClass().getName() + " buildSkeleton with frameWidth <= 0 || frameHeight <= 0");
            return false;
        }
        SkeletonData skeletonData = nativeBuildSkeleton(frameWidth, frameHeight);
        vertices = skeletonData.getVertices();
        texCoords = skeletonData.getTexCoords();
        indices = skeletonData.getIndices();
        nativeHandle = skeletonData.getNativeHandle();
        return true;
    }

    private native SkeletonData nativeBuildSkeleton(int frameWidth, int frameHeight);
}
