/*
 * Draws a media player's video onto a dome mesh through a texture that the player fills via a
 * SurfaceTexture. The size, camera type and offset setters compute a radius and clear the ready
 * flag. The next setMatrix then rebuilds the skeleton from the stored size and radius, draws
 * natively, and latches the newest video image. The build waits until width, height and radius are
 * all positive, so a moveTo with a real size must come first. getSurfaceTexture lazily wraps the
 * program's texture id in one SurfaceTexture, which release frees.
 */
package com.galvotra.fisheye.install;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.galvotra.fisheye.listener.FrameListener;
import com.galvotra.fisheye.listener.SceneController;
import com.galvotra.fisheye.program.MediaPlayerProgram;
import com.galvotra.fisheye.render.FisheyeView.CameraType;
import com.galvotra.fisheye.scene.SceneType;
import com.galvotra.fisheye.skeleton.DomeSkeleton;

public class DomeMediaPlayerInstaller implements SceneController, FrameListener {

  private MediaPlayerProgram program;
  private Context context;
  private DomeSkeleton skeleton;
  private CameraType cameraType;
  private SurfaceTexture surfaceTexture;

  private int frameWidth;
  private int frameHeight;
  private int radius;
  /**
   * Taken from buildSkeleton's result, so a failed build is retried on the next matrix.
   */
  private volatile boolean ready;
  private int offset;

  public DomeMediaPlayerInstaller() {
    cameraType = CameraType.TYPE_AUTO;
    ready = false;
    offset = 0;
    skeleton = new DomeSkeleton();
    program = new MediaPlayerProgram();
  }

  @Override
  public void setMatrix(float[] matrix) {
    // Double-checked: the outer test avoids locking on every frame, and the inner one stops two
    // threads from building at once.
    if (!ready && frameWidth > 0 && frameHeight > 0 && radius > 0) {
      synchronized (this) {
        if (!ready) {
          skeleton.setFrameSize(frameWidth, frameHeight, radius);
          ready = skeleton.buildSkeleton();
        }
      }
    }

    // Runs whether or not a build happened; the null checks in renderFrame decide if anything is
    // drawn.
    renderFrame(matrix);
  }

  @Override
  public void startTransition() {
    program.buildProgram();

  }

  @Override
  public void setSize(int w, int h) {
  }

  @Override
  public void moveTo(int w, int h) {
    // Non-positive sizes throw, unlike setMatrix, which simply waits for usable values.
    if (w <= 0 || h <= 0) {
      throw new IllegalArgumentException(getClass().getName()
          + " resetFrameSize frameW <= 0 || frameH <= 0");
    }

    // Only a real size change forces a rebuild. The radius is recomputed for the new size; a zero
    // or negative result keeps the old radius.
    if (frameWidth != w || frameHeight != h) {
      frameWidth = w;
      frameHeight = h;
      int r = computeRadius();
      if (r > 0) {
        radius = r;
      }
      ready = false;
    }
  }

  @Override
  public void setRendererCallback(CameraType cameraType) {
    if (cameraType == null) {
      throw new IllegalArgumentException(getClass().getName() + " resetCameraType null params");
    }

    // A repeated type is ignored. Example at 1280x960 with offset 0: moving from TYPE_AUTO to
    // TYPE_100W changes the radius from 480 to 640 and forces a rebuild, while moving to TYPE_130W
    // keeps 480, so nothing is rebuilt.
    if (this.cameraType != cameraType) {
      this.cameraType = cameraType;

      int r = computeRadius();
      if (radius != r && r > 0) {
        radius = r;
        ready = false;
      }
    }
  }

  @Override
  public void setSceneMode(int offset) {
    this.offset = offset;
    // The new offset enters the radius only at the next camera type or frame size change. Until
    // then the rebuild uses the current radius.
    ready = false;
  }

  @Override
  public String getState() {
    // The camera type is reported as stored, TYPE_AUTO included, and the fourth field is always 0.
    return String.format("%d_%d_%d_%d", frameWidth, frameHeight, cameraType.getIntVal(), 0);
  }

  @Override
  public void release() {
    // The native state goes first; the SurfaceTexture is released and nulled, so a later
    // getSurfaceTexture creates a fresh one.
    nativeDestroy();
    if (surfaceTexture != null) {
      surfaceTexture.release();
      surfaceTexture = null;
    }
  }

  @Override
  public void setScene(SceneType sceneType) {
  }

  @Override
  public void onFrame(byte[] dataY, byte[] dataU, byte[] dataV, int width, int height) {
  }

  @Override
  public void onStop() {

  }

  public SurfaceTexture getSurfaceTexture() {
    if (surfaceTexture == null) {
      // Created once and reused; renderFrame updates this same instance after each draw.
      surfaceTexture = new SurfaceTexture(program.getTextureId());
    }

    return surfaceTexture;
  }

  private void renderFrame(float[] matrix) {
    if (skeleton.getIndices() == null || skeleton.getTexCoords() == null || skeleton.getVertices() == null) return;

    nativeRender(skeleton.getHandle(),
        program.getProgramId(),
        program.getTextureId(),
        program.getMvpMatrixHandle(),
        matrix,
        program.getPositionHandle(),
        skeleton.getVertices(),
        program.getTexCoordHandle(),
        skeleton.getTexCoords(),
        skeleton.getIndices());

    if (surfaceTexture != null) {
      // The image is latched after the draw, so each draw shows the image latched on the previous
      // call.
      surfaceTexture.updateTexImage();
    }
  }

  /**
   * Returns half the height for TYPE_AUTO and TYPE_130W and half the width for TYPE_100W, minus
   * the offset. For example, 1920x1080 with offset 20 in TYPE_AUTO gives 540 - 20 = 520. Any other
   * type gives 0, which the callers treat as no change.
   */
  private int computeRadius() {
    int r = 0;

    switch (cameraType) {
      case TYPE_AUTO:
      case TYPE_130W:
        r = frameHeight / 2 - offset;
        break;
      case TYPE_100W:
        r = frameWidth / 2 - offset;
        break;
    }

    return r;
  }

  /**
   * Synchronized on the instance, the same monitor setMatrix uses while building, so destroy, draw
   * and build never overlap.
   */
  private synchronized native void nativeDestroy();

  private synchronized native void nativeRender(long handle,
      int aProgram,
      int aTextureID,
      int aUMVPMatrix,
      float[] aMVP,
      int aAPosition,
      float[] aPositionArray,
      int aTextureCoord,
      float[] aTextureArray,
      short[] aIndexArray);
}
