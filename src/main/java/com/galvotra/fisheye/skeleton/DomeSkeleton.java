/*
 * Builds a mesh in native code from a frame size and a dome size set by setFrameSize, with a fixed
 * horizontal field of view of 90. buildSkeleton checks that all three values are positive before
 * locking. Under the instance lock it then stores the returned indices, vertices, texture
 * coordinates and handle.
 */
package com.galvotra.fisheye.skeleton;

import com.galvotra.fisheye.listener.SkeletonData;
import com.galvotra.fisheye.util.DebugLogger;

public class DomeSkeleton extends AbsSkeleton {
    private int frameWidth;
    private int frameHeight;
    private int domeSize;

    public void setFrameSize(int frameWidth, int frameHeight, int domeSize) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.domeSize = domeSize;
    }

    @Override
    public boolean buildSkeleton() {
        // Each field starts at 0, so calling this before setFrameSize fails here and keeps any
        // earlier mesh.
        if (frameWidth <= 0 || frameHeight <= 0 || domeSize <= 0) {
            DebugLogger.d(getClass().getSimpleName() + " build skeleton failed because parameters not set!");
            return false;
        }

        synchronized (this) {
            // The frame width and height are passed as the left frame dimensions.
            SkeletonData skeletonData = nativeBuildSkeleton(
                    90f,
                    frameWidth,
                    frameHeight,
                    domeSize
            );
            indices = skeletonData.getIndices();
            vertices = skeletonData.getVertices();
            texCoords = skeletonData.getTexCoords();
            nativeHandle = skeletonData.getNativeHandle();
            return true;
        }
    }

    private native SkeletonData nativeBuildSkeleton(
            float hFov,
            int leftFrameWidth,
            int leftFrameHeight,
            int domeSize
    );

    public void release() {
    }
}
