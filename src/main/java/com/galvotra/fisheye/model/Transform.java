/*
 * Stores nine plain floats that can be copied or blended. lerp mixes each component separately
 * with ScaleFactors.mix and returns a new instance, changing neither input. copy gives an
 * independent instance whose fields can be changed without touching the source.
 */
package com.galvotra.fisheye.model;

/**
 * Camera pose in the order of Matrix.setLookAtM: eye, center (the point looked at) and up.
 */
public class Transform {
    public float eyeX;
    public float eyeY;
    public float eyeZ;
    public float centerX;
    public float centerY;
    public float centerZ;
    public float upX;
    public float upY;
    public float upZ;

    /**
     * Arguments come in the same order as the fields and setLookAtM: eye, then centre, then up.
     */
    public Transform(float eyeX, float eyeY, float eyeZ,
                     float centerX, float centerY, float centerZ,
                     float upX, float upY, float upZ) {
        this.eyeX = eyeX;
        this.eyeY = eyeY;
        this.eyeZ = eyeZ;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        this.upX = upX;
        this.upY = upY;
        this.upZ = upZ;
    }

    public Transform copy() {
        return new Transform(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    /**
     * Plain values only: nothing runs here that a pause would stop.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * alpha 0 gives from and 1 gives to; eyeZ from 2 to 4 at 0.25 gives 2.5. alpha is not clamped,
     * so values outside 0 to 1 extrapolate, and the up vector is mixed per component without
     * renormalising.
     */
    public static Transform lerp(Transform from, Transform to, float alpha) {
        return new Transform(
                ScaleFactors.mix(from.eyeX, to.eyeX, alpha),
                ScaleFactors.mix(from.eyeY, to.eyeY, alpha),
                ScaleFactors.mix(from.eyeZ, to.eyeZ, alpha),
                ScaleFactors.mix(from.centerX, to.centerX, alpha),
                ScaleFactors.mix(from.centerY, to.centerY, alpha),
                ScaleFactors.mix(from.centerZ, to.centerZ, alpha),
                ScaleFactors.mix(from.upX, to.upX, alpha),
                ScaleFactors.mix(from.upY, to.upY, alpha),
                ScaleFactors.mix(from.upZ, to.upZ, alpha));
    }
}
