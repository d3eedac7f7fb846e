package com.galvotra.fisheye.model;

/**
 * Camera frustum: left, right, bottom, top, near and far planes. projectionType 0 is a
 * perspective frustum (Matrix.frustumM), 1 an orthographic box (Matrix.orthoM).
 */
public class Vector2 {
    public float left;
    public float right;
    public float bottom;
    public float top;
    public float near;
    public float far;
    public int projectionType;

    public Vector2(float left, float right, float bottom, float top, float near, float far) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        this.near = near;
        this.far = far;
    }

    public Vector2 copy() {
        Vector2 c = new Vector2(left, right, bottom, top, near, far);
        c.projectionType = projectionType;
        return c;
    }

    /**
     * Plain values only: nothing runs here that a pause would stop.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * The planes are blended; the projection type is the one of the side alpha is nearer to.
     */
    public static Vector2 lerp(Vector2 from, Vector2 to, float alpha) {
        Vector2 r = new Vector2(
                ScaleFactors.mix(from.left, to.left, alpha),
                ScaleFactors.mix(from.right, to.right, alpha),
                ScaleFactors.mix(from.bottom, to.bottom, alpha),
                ScaleFactors.mix(from.top, to.top, alpha),
                ScaleFactors.mix(from.near, to.near, alpha),
                ScaleFactors.mix(from.far, to.far, alpha));
        r.projectionType = alpha < 0.5F ? from.projectionType : to.projectionType;
        return r;
    }
}
