package com.galvotra.fisheye.model;

/**
 * Model transform of a scene: per-axis scale, rotations in degrees, a vertical shift, the
 * gesture angles yaw and pitch, the zoom that scene transitions carry over, and the angle offsets
 * set through FisheyeView.setOffset.
 */
public class ScaleFactors {
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public float scaleZ = 1.0F;

    public float rotateX;
    public float rotateY;
    public float rotateZ;

    public float translateY;

    public float yaw;
    public float pitch;

    public float scale = 1.0F;

    public float offsetX;
    public float offsetY;
    public float offsetZ;

    public ScaleFactors copy() {
        ScaleFactors c = new ScaleFactors();
        c.scaleX = scaleX;
        c.scaleY = scaleY;
        c.scaleZ = scaleZ;
        c.rotateX = rotateX;
        c.rotateY = rotateY;
        c.rotateZ = rotateZ;
        c.translateY = translateY;
        c.yaw = yaw;
        c.pitch = pitch;
        c.scale = scale;
        c.offsetX = offsetX;
        c.offsetY = offsetY;
        c.offsetZ = offsetZ;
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
     * A new instance between from (alpha 0) and to (alpha 1); neither argument is changed.
     */
    public static ScaleFactors lerp(ScaleFactors from, ScaleFactors to, float alpha) {
        ScaleFactors r = new ScaleFactors();
        r.scaleX = mix(from.scaleX, to.scaleX, alpha);
        r.scaleY = mix(from.scaleY, to.scaleY, alpha);
        r.scaleZ = mix(from.scaleZ, to.scaleZ, alpha);
        r.rotateX = mix(from.rotateX, to.rotateX, alpha);
        r.rotateY = mix(from.rotateY, to.rotateY, alpha);
        r.rotateZ = mix(from.rotateZ, to.rotateZ, alpha);
        r.translateY = mix(from.translateY, to.translateY, alpha);
        r.yaw = mix(from.yaw, to.yaw, alpha);
        r.pitch = mix(from.pitch, to.pitch, alpha);
        r.scale = mix(from.scale, to.scale, alpha);
        r.offsetX = mix(from.offsetX, to.offsetX, alpha);
        r.offsetY = mix(from.offsetY, to.offsetY, alpha);
        r.offsetZ = mix(from.offsetZ, to.offsetZ, alpha);
        return r;
    }

    static float mix(float a, float b, float alpha) {
        return a + (b - a) * alpha;
    }
}
