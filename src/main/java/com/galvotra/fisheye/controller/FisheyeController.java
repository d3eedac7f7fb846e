/*
 * Coordinates a set of named fisheye scenes and the engine that renders them. createScenes builds
 * the engine for the output size, fills a map with four scenes that each snapshot their own state,
 * and marks the controller ready; setCurrentScene and getCurrentScene then select scenes by name.
 * The transition methods return ValueAnimators whose update listeners blend a live scene toward a
 * copied target by lerping its scale settings, camera pose and frustum. Their end listeners switch
 * the current scene, restore the blended scene's snapshot while keeping its final scale, and post
 * a show request through a Handler that toggles the current scene's active flag.
 */
package com.galvotra.fisheye.controller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;

import com.galvotra.fisheye.render.FisheyeView.CameraType;
import com.galvotra.fisheye.core.FisheyeEngine;
import com.galvotra.fisheye.model.ScaleFactors;
import com.galvotra.fisheye.model.Transform;
import com.galvotra.fisheye.model.Vector2;
import com.galvotra.fisheye.scene.DomeSceneHorizontal1;
import com.galvotra.fisheye.scene.DomeSceneHorizontal2;
import com.galvotra.fisheye.scene.Scene;
import com.galvotra.fisheye.scene.Scene1;
import com.galvotra.fisheye.scene.Scene2;
import com.galvotra.fisheye.scene.SceneType;
import com.galvotra.fisheye.util.AnimatorAdapter;

import java.util.Timer;

public class FisheyeController {

    /**
     * Six seconds; createSceneSwitchAnimator waits this long after returning to SCENE1 before
     * marking it active.
     */
    public static final long AUTO_RESET_DELAY = 1000 * 6;
    public static final long SHORT_DELAY = 500;
    private static final int MSG_SHOW_SCENE = 8888;
    private static final int MSG_HIDE_SCENE = 6666;
    private static final float WIDE_OFFSET_MIN = -0.3f;
    private static final float WIDE_OFFSET_MAX = 0.3f;
    private static final float MAX_TILT_MIN = -1.8f;
    private static final float MAX_TILT_MAX = 1.8f;
    private static final float MAX_PAN_MIN = -1.4f;
    private static final float MAX_PAN_MAX = 1.4f;

    // SCENES
    private android.support.v4.util.ArrayMap<String, Scene> scenes = new android.support.v4.util.ArrayMap<>();

    private volatile boolean enabled = true;
    private Timer timer = new Timer();
    private FisheyeEngine engine;
    /**
     * False until createScenes finishes and again after reset; it gates setCurrentScene validation
     * and resumeEngine.
     */
    private boolean ready = false;
    /**
     * Key into scenes for the current scene; may be null or unknown, in which case getCurrentScene
     * returns null.
     */
    private String sceneName;
    /**
     * Copied from the output size in initEngine; the compute methods divide by these, so they are
     * 0 (giving Infinity or NaN) until then.
     */
    public float screenWidth = 0;
    public float screenHeight = 0;
    private boolean dualMode;

    /**
     * Truncated to int by setOffsets; pan and tilt are read only when createScenes builds SCENE2,
     * so they must be set before that call to take effect.
     */
    private int initialZoom;
    private int panOffset;

    private int anchorX = 0;
    private int anchorY = 0;
    private int tiltOffset;
    /**
     * Updated by setCurrentScene for three of the four scene names.
     */
    private SceneType domeMode = SceneType.DOME1;
    /**
     * Selects which formula branch each compute method uses.
     */
    private CameraType projectionType = CameraType.TYPE_AUTO;

    /**
     * Instances come from create or from subclasses.
     */
    protected FisheyeController() {
    }

    public static FisheyeController create() {

        return new FisheyeController();
    }


    public void showScene(String sceneName) {

        // Even with zero delay the change is posted, so the scene becomes active only when the
        // handler runs the message, after this method returns.
        showSceneDelayed(0, sceneName);
    }

    public void hideScene(String sceneName) {

        hideSceneDelayed(0, sceneName);
    }

    /**
     * Built with the no-arg Handler constructor during field initialisation, so messages run on
     * the looper of the thread that constructs the controller. A message only changes the active
     * flag if its name still matches the current scene when it is delivered; otherwise it is
     * silently dropped.
     */
    private Handler messageHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_SCENE) {

                Object obj = msg.obj;
                if (obj != null) {
                    if (obj instanceof String) {
                        String sceneName = (String) obj;

                        if (getCurrentScene() != null) {
                            if (getCurrentScene().getSceneName().equals(sceneName)) {
                                getCurrentScene().setActive(true);
                            }
                        }
                    }
                }

            } else if (msg.what == MSG_HIDE_SCENE) {
                Object obj = msg.obj;
                if (obj != null) {
                    if (obj instanceof String) {
                        String sceneName = (String) obj;

                        if (getCurrentScene() != null) {
                            if (getCurrentScene().getSceneName().equals(sceneName)) {
                                getCurrentScene().setActive(false);
                            }
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Pending hide and show messages are dropped first, so the most recent of show or hide wins.
     */
    public void showSceneDelayed(long delay, String sceneName) {

        messageHandler.removeMessages(MSG_HIDE_SCENE);
        messageHandler.removeMessages(MSG_SHOW_SCENE);
        Message msg = messageHandler.obtainMessage(MSG_SHOW_SCENE, sceneName);
        messageHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Only pending shows are removed, so several delayed hides can queue up; any later
     * showSceneDelayed cancels them all.
     */
    public void hideSceneDelayed(long delay, String sceneName) {

        messageHandler.removeMessages(MSG_SHOW_SCENE);
        Message msg = messageHandler.obtainMessage(MSG_HIDE_SCENE, sceneName);
        messageHandler.sendMessageDelayed(msg, delay);
    }

    public void releaseEngine() {

        if (engine != null) engine.release();
    }

    /**
     * The destination size becomes the screen size; the engine's own width and height are later
     * rewritten by applyInterpolation, while these screen values stay fixed.
     */
    public void initEngine(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {

        engine = new FisheyeEngine(srcWidth, srcHeight, dstWidth, dstHeight);
        screenWidth = dstWidth;
        screenHeight = dstHeight;
    }

    /**
     * Resumes only after createScenes has set ready.
     */
    public void resumeEngine() {

        if (engine != null) {
            if (ready)
                engine.resume();
        }
    }

    public FisheyeEngine getEngine() {

        return engine;
    }

    /**
     * Order matters: existing scenes are released and removed, the engine is recreated with a 0x0
     * source and the given output size, then each scene is created and snapshotted with saveState
     * so restoreState after a transition returns to this baseline. dualMode picks the last two
     * boolean arguments passed to Scene2.create. A name chosen through setCurrentScene before
     * ready is kept if it matches a created scene; otherwise SCENE1's name becomes current.
     */
    public void createScenes(Context context, int width, int height) {

        clearScenes();

        initEngine(0, 0, width, height);

        Scene1 scene1 = Scene1.create(this, context, width, height);
        scene1.saveState();
        scenes.put(scene1.getSceneName(), scene1);

        Scene scene2 = null;
        if (dualMode) {
            scene2 = Scene2.create(this, context, width, height, -132.0f, panOffset, tiltOffset, false, false);
        } else {
            scene2 = Scene2.create(this, context, width, height, -132.0f, panOffset, tiltOffset, true, true);
        }

        scene2.saveState();
        scenes.put(scene2.getSceneName(), scene2);

        DomeSceneHorizontal1 scene00 = DomeSceneHorizontal1.create(this, context, width, height);
        scene00.saveState();
        scenes.put(scene00.getSceneName(), scene00);


        DomeSceneHorizontal2 scene01 = DomeSceneHorizontal2.create(this, context, width, height);
        scene01.saveState();
        scenes.put(scene01.getSceneName(), scene01);

        // set defaults
        if (TextUtils.isEmpty(sceneName) || !scenes.containsKey(sceneName))
            sceneName = scene1.getSceneName();

        // Set last, so setCurrentScene only validates names once every scene is in the map.
        ready = true;
    }

    public boolean isReady() {

        return ready;
    }

    /**
     * Returns an animator from the scene named fromName to the scene named toName.
     */
    public ValueAnimator createSceneTransition(final String fromName, final String toName) {

        final Scene interstitialScene = getScene(fromName);
        final Scene toScene = getScene(toName);

        if (interstitialScene == null) return null;
        if (toScene == null) return null;

        // The copies are fixed endpoints captured now; the live from scene is overwritten on every
        // frame.
        final Scene fromCopy = getScene(fromName).copy();
        final Scene toCopy = getScene(toName).copy();

        // Both endpoints of the blend share the source scene's current scale.
        toCopy.getSettings().scale = fromCopy.getSettings().scale;

        if (fromCopy == null || toCopy == null) return null;

        ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f);
        animation.setDuration(1000);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                float alpha = (float) animator.getAnimatedValue();
                Scene scene = getScene(fromName);
                if (scene != null) {

                    // Besides blending the scene, the engine rectangle is resized between the two
                    // copies' zoom values; no end listener is added, so the current scene is not
                    // switched.
                    interpolateScene(scene, fromCopy, toCopy, alpha);
                    applyInterpolation(fromCopy.getZoom(), toCopy.getZoom(), alpha);
                    scenes.put(fromName, scene);
                }
            }
        });
        return animation;
    }

    /**
     * Returns an animator for scene 1 to 2
     */
    public ValueAnimator createScene1To2Animator() {


        // create 1 to 2 animation
        final Scene scene1 = getScene("SCENE1");
        final Scene scene2 = getScene("SCENE2");

        if (scene1 == null) return null;
        if (scene2 == null) return null;

        // Same pattern as createSceneTransition for SCENE1 toward SCENE2, but without resizing the
        // engine rectangle.
        final Scene scene1Copy = getScene("SCENE1").copy();
        final Scene scene2Copy = getScene("SCENE2").copy();
        scene2Copy.getSettings().scale = scene1Copy.getSettings().scale;

        if (scene1Copy == null || scene2Copy == null) return null;

        ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f);
        animation.setDuration(1000);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                float alpha = (float) animator.getAnimatedValue();
                Scene scene = getScene("SCENE1");
                if (scene != null) {

                    interpolateScene(scene, scene1Copy, scene2Copy, alpha);

                    scenes.put(scene1Copy.getSceneName(), scene);
                }
            }
        });
        animation.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);

                // SCENE1 is restored to its snapshot but keeps the scale it reached, and SCENE2
                // receives the same scale so the zoom does not jump; the show request is then
                // posted.
                setCurrentScene("SCENE2");
                Scene scene10 = getScene("SCENE2");
                Scene scene21 = getScene("SCENE1");
                if (scene10 != null && scene21 != null) {

                    float scaleCache1 = scene21.getSettings().scale;
                    scene21.restoreState();
                    scene21.getSettings().scale = scaleCache1;
                    scene10.getSettings().scale = scaleCache1;
                    showScene("SCENE2");
                }
            }
        });
        return animation;
    }

    /**
     * Like createScene1To2Animator for the two horizontal dome scenes, with the engine rectangle
     * resized each frame; ending on DomeSceneHorizontal2 sets the dome mode to DOME_HOR_NORMAL.
     */
    public ValueAnimator createDomeHorizontalAnimator() {

        final String sceneName00 = "DomeSceneHorizontal1";
        final String sceneName01 = "DomeSceneHorizontal2";

        // create 1 to 2 animation
        final Scene scene00 = getScene(sceneName00);
        final Scene scene01 = getScene(sceneName01);

        if (scene00 == null) return null;
        if (scene01 == null) return null;

        final Scene scene00Copy = getScene(sceneName00).copy();
        final Scene scene01Copy = getScene(sceneName01).copy();
        scene01Copy.getSettings().scale = scene00Copy.getSettings().scale;

        if (scene00Copy == null || scene01Copy == null) return null;

        ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f);
        animation.setDuration(1000);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                float alpha = (float) animator.getAnimatedValue();
                Scene scene = getScene(sceneName00);
                if (scene != null) {

                    interpolateScene(scene, scene00Copy, scene01Copy, alpha);
                    applyInterpolation(scene00Copy.getZoom(), scene01Copy.getZoom(), alpha);
                    scenes.put(scene00Copy.getSceneName(), scene);
                }
            }
        });
        animation.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);

                setCurrentScene(sceneName01);
                Scene scene10 = getScene(sceneName01);
                Scene scene21 = getScene(sceneName00);
                if (scene10 != null && scene21 != null) {

                    float scaleCache1 = scene21.getSettings().scale;
                    scene21.restoreState();
                    scene21.getSettings().scale = scaleCache1;
                    scene10.getSettings().scale = scaleCache1;

                    showScene(sceneName01);
                }
            }
        });
        return animation;
    }

    /**
     * Returns an animator for scene 2 back to scene 1
     */
    public ValueAnimator createSceneSwitchAnimator() {
        final Scene scene2 = getScene("SCENE2");
        final Scene scene1 = getScene("SCENE1");

        if (scene2 == null) return null;
        if (scene1 == null) return null;

        // Unlike the other transitions this writes into the live SCENE1 at creation time, and
        // SCENE1 itself is the blend target, so the animation runs over 800 ms with an
        // accelerating curve from a copy of SCENE2 toward SCENE1.
        scene1.getSettings().scale = scene2.getSettings().scale;
        final Scene scene2Copy = scene2.copy();

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(800);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float alpha = (float) animation.getAnimatedValue();
                Scene interstitialScene = interpolateScene(scene2, scene2Copy, scene1, alpha);
                scenes.put(scene2.getSceneName(), interstitialScene);
            }
        });
        animator.addListener(new AnimatorAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);

                float scaleCache = scene2.getSettings().scale;

                // SCENE2 is restored to its snapshot keeping its final scale, and SCENE1 is only
                // marked active after AUTO_RESET_DELAY.
                setCurrentScene("SCENE1");

                scene2.restoreState();
                scene2.getSettings().scale = scaleCache;
                scene1.getSettings().scale = scaleCache;

                showSceneDelayed(AUTO_RESET_DELAY, "SCENE1");
            }
        });
        return animator;
    }

    /**
     * Returns a scene that is somewhere between fromScene and toScene determined by the alpha value.
     *
     * @param interstitialScene the scene to modify to produce the result
     * @param fromScene         the first scene to interpolate
     * @param toScene           the second scene to interpolate
     * @param alpha             the alpha value is how far the first scene is to the second one
     * @return the modified interstitial scene
     */
    private Scene interpolateScene(Scene interstitialScene, final Scene fromScene, final Scene toScene, float alpha) {

        // The interstitial scene is modified in place and returned; each setter receives a freshly
        // lerped value of the from and to parameters at alpha, with 0 at the from scene and 1 at
        // the to scene.
        Scene resultingScene = interstitialScene;
        interstitialScene.setSettings(interpolateViewParams(fromScene.getSettings(), toScene.getSettings(), alpha));
        interstitialScene.setCameraPose(interpolateTransform(fromScene.getCameraPose(), toScene.getCameraPose(), alpha));
        interstitialScene.setFrustum(interpolateVector(fromScene.getFrustum(), toScene.getFrustum(), alpha));
        return resultingScene;
    }

    private Vector2 interpolateVector(Vector2 from, Vector2 to, float alpha) {

        return Vector2.lerp(from, to, alpha);
    }

    private Transform interpolateTransform(Transform from, Transform to, float alpha) {

        return Transform.lerp(from, to, alpha);
    }

    private ScaleFactors interpolateViewParams(ScaleFactors settings, ScaleFactors settings2, float alpha) {

        return ScaleFactors.lerp(settings, settings2, alpha);
    }

    /**
     * Before ready the name is stored unchecked and the dome mode is left alone; after ready
     * unknown names are ignored, and DomeSceneHorizontal1 changes the current scene without
     * changing the dome mode.
     */
    public void setCurrentScene(String sceneName) {

        if (!ready) {
            this.sceneName = sceneName;
            return;
        }

        if (scenes.containsKey(sceneName)) {

            this.sceneName = sceneName;

            if (this.sceneName.equals("SCENE1")) {
                setDomeMode(SceneType.DOME1);

            } else if (this.sceneName.equals("SCENE2")) {
                setDomeMode(SceneType.DOME2);

            } else if (this.sceneName.equals("DomeSceneHorizontal2")) {
                setDomeMode(SceneType.DOME_HOR_NORMAL);
            }
        }
    }

    public Scene getCurrentScene() {

        return getScene(sceneName);
    }

    /**
     * Returns 0 when there is no current scene.
     */
    public float getCurrentScale() {

        float scale = 0;

        if (getCurrentScene() != null) {

            scale = getCurrentScene().getSettings().scale;
        }

        return scale;
    }

    public Scene getScene(String sceneName) {

        return scenes != null ? scenes.get(sceneName) : null;
    }

    public void disable() {

        this.enabled = false;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    /**
     * Requires a current scene; with none, this dereferences null.
     */
    public boolean isCurrentSceneActive() {

        return getCurrentScene().isActive();
    }

    public void setDualMode(boolean dualMode) {

        this.dualMode = dualMode;
    }

    public boolean isDualMode() {

        return dualMode;
    }

    /**
     * Cancels the timer, releases and removes all scenes, resumes the engine if one exists, and
     * clears ready and the scene name so the next createScenes defaults to SCENE1. Handler
     * messages still pending find no current scene and do nothing.
     */
    public void reset() {

        if (timer != null) timer.cancel();

        clearScenes();

        if (engine != null) engine.resume();

        ready = false;
        sceneName = null;
    }

    public float getScreenWidth() {

        return screenWidth;
    }

    public float getScreenHeight() {

        return screenHeight;
    }

    /**
     * The near-square branch applies when both aspect ratios are at most 1.2. With r as engine
     * width over screen width and r = 1, a 1000x1000 screen gives 1*(0.15+3.42) = 3.57 for
     * TYPE_100W and 3.3 otherwise; a 1920x1080 screen falls in the wide branch, giving 1.95 or
     * 2.2. Because applyInterpolation grows the engine width, the result tracks the current zoom.
     */
    public float computeZoomScale() {

        float zoomScale;
        if (projectionType == CameraType.TYPE_100W) {

            if (screenWidth / (screenHeight * 1.0f) <= 1.2 && screenHeight / (screenWidth * 1.0f) <= 1.2) {
                zoomScale = getEngine().width / (screenWidth * 1.0f) * (getEngine().width / (screenWidth * 1.0f) * 0.15f + 3.4199998f);
            } else {
                zoomScale = getEngine().width / (screenWidth * 1.0f) * (getEngine().width / (screenWidth * 1.0f) * 0.15f + 1.8f);
            }
        } else {
            if (screenWidth / (screenHeight * 1.0f) <= 1.2 && screenHeight / (screenWidth * 1.0f) <= 1.2) {
                zoomScale = getEngine().width / (screenWidth * 1.0f) * 3.3f;
            } else {
                zoomScale = getEngine().width / (screenWidth) * 2.2f;
            }
        }


        return zoomScale;
    }

    /**
     * Mirrors computeZoomScale with negative factors, but the TYPE_100W inner term uses the height
     * ratio; with engine equal to a 1920x1080 screen this gives -(1.8+0.2) = -2.0 against a zoom
     * scale of 1.95.
     */
    public float computeZoomOffset() {

        float zoomOffset;
        if (projectionType == CameraType.TYPE_100W) {
            if (screenWidth / (screenHeight * 1.0f) <= 1.2 && screenHeight / (screenWidth * 1.0f) <= 1.2) {
                zoomOffset = getEngine().width / (screenWidth * 1.0f) * (-3.4199998f - getEngine().height / (screenHeight * 1.0f) * 0.15f);
            } else {
                zoomOffset = getEngine().width / (screenWidth * 1.0f) * (-1.8f - getEngine().height / (screenHeight * 1.0f) * 0.2f);
            }
        } else {
            if (screenWidth / (screenHeight * 1.0f) <= 1.2 && screenHeight / (screenWidth * 1.0f) <= 1.2) {
                zoomOffset = getEngine().width / (screenWidth * 1.0f) * -3.3f;
            } else {
                zoomOffset = getEngine().width / (screenWidth * 1.0f) * -2.2f;
            }
        }
        return zoomOffset;
    }

    /**
     * With r as engine height over screen height, TYPE_100W gives r*(0.3r+0.3): 0.6 at r = 1 and
     * 1.8 at r = 2; other types give 3.6r.
     */
    public float computeMaxTilt() {
        float MAX_TILT;
        if (projectionType == CameraType.TYPE_100W) {
            MAX_TILT = getEngine().height / (screenHeight * 1.0f) * (getEngine().height / (screenHeight * 1.0f) * 0.3f + 0.3f);
        } else {
            MAX_TILT = getEngine().height / (screenHeight * 1.0f) * 3.6f;
        }

        return MAX_TILT;
    }

    /**
     * Negative mirror of computeMaxTilt, for example -0.6 for TYPE_100W and -3.6 otherwise at r =
     * 1.
     */
    public float computeMinTilt() {
        float MIN_TILT;
        if (projectionType == CameraType.TYPE_100W) {
            MIN_TILT = getEngine().height / (screenHeight * 1.0f) * (-0.3f - getEngine().height / (screenHeight * 1.0f) * 0.3f);
        } else {
            MIN_TILT = getEngine().height / (screenHeight * 1.0f) * -3.6f;
        }

        return MIN_TILT;
    }

    /**
     * Linearly blends the zoom and resizes the engine rectangle about the screen centre;
     * initEngine must have run. Example: a 1000x800 screen with zoom0 1, zoom1 2 and ratio 0.5
     * gives offset 1.5, w 1500, h 1200, x -250, y -200. The int casts truncate toward zero.
     */
    public void applyInterpolation(float zoom0, float zoom1, float ratio) {


        float offset = zoom0 + ratio * (zoom1 - zoom0);

        int w = (int) (screenWidth * offset);
        int h = (int) (screenHeight * offset);

        int x = (int) (-1) * (int) ((w - (float) screenWidth) / 2f);
        int y = (int) (-1) * (int) ((h - (float) screenHeight) / 2f);

        getEngine().x = x;
        getEngine().y = y;
        getEngine().width = w;
        getEngine().height = h;
    }


    public SceneType getDomeMode() {

        return domeMode;
    }

    public void setDomeMode(SceneType domeMode) {

        this.domeMode = domeMode;
    }

    public void setProjectionType(CameraType projectionType) {

        this.projectionType = projectionType;
    }

    public void clearScenes() {
        if (scenes != null) {
            // The size is read once; the loop only releases scenes and does not change the map
            // until clear.
            int size = scenes.size();
            for (int i = 0; i < size; i++) {
                // value at index i
                scenes.valueAt(i).release();
            }
            scenes.clear();
        }
    }

    /**
     * The stored fields are truncated, so 2.7 becomes 2, while SCENE2's scale receives the
     * untruncated float right away if that scene exists.
     */
    public void setOffsets(float initialZoom, float panOffset, float tiltOffset) {

        this.initialZoom = (int) initialZoom;
        this.panOffset = (int) panOffset;
        this.tiltOffset = (int) tiltOffset;

        if (scenes != null) {
            Scene scene = getScene("SCENE2");
            if (scene != null) {
                scene.getSettings().scale = initialZoom;
            }
        }
    }
}
