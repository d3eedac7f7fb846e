/*
 * Drives fisheye rendering on the GL thread by pairing a FisheyeController, which owns named
 * scenes, with one of three installer objects that serves as both the active installer and the
 * frame sink. The constructor builds the installers and selects the dome YUV one. onSurfaceCreated
 * and onSurfaceChanged fan out to every installer, build the controller's scenes for the surface
 * size and reapply the stored install orientation. onDrawFrame then pushes the controller's dome
 * mode and the current scene's matrix into the active installer on every frame. Callers feed
 * frames through updateYuvFrame or a media-player Surface, switch sources with startSource or a
 * width_height_camera_orientation config string, and adjust scenes through setters, most of which
 * hold the shared Constant.LOCK used by the GL callbacks.
 */
package com.galvotra.fisheye.render;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.galvotra.fisheye.controller.FisheyeController;
import com.galvotra.fisheye.gesture.BaseGestureHandler;
import com.galvotra.fisheye.install.BallYuvInstaller;
import com.galvotra.fisheye.install.DomeMediaPlayerInstaller;
import com.galvotra.fisheye.install.DomeYuvInstaller;
import com.galvotra.fisheye.install.NormalYuvInstaller;
import com.galvotra.fisheye.listener.FrameListener;
import com.galvotra.fisheye.listener.SceneController;
import com.galvotra.fisheye.scene.Scene;
import com.galvotra.fisheye.util.Constant;
import com.galvotra.fisheye.util.DebugLogger;
import com.galvotra.fisheye.util.RenderUtil;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 默认的渲染器
 */
class DefaultFisheyeView extends FisheyeView {

    /**
     * Orientation used until a caller or a config sets another; with ANGLE_VIEW it makes
     * setInstallOrientation pick SCENE1.
     */
    private static final InstallOrientation DEFAULT_ORIENTATION = InstallOrientation.DOME_VERTICAL;

    private final Object syncLock = new Object();

    /**
     * Receives scene mode, matrix, camera type and rotation; every assignment in this class sets
     * activeSource to the same installer, so the two fields name one object.
     */
    private SceneController activeInstaller;
    private NormalYuvInstaller objectInstaller;
    private DomeYuvInstaller domeYuvInstaller;
    private BallYuvInstaller ballYuvInstaller;
    private DomeMediaPlayerInstaller domeMediaPlayerInstaller;
    private FrameListener activeSource;
    /**
     * Size of the last frame passed to updateYuvFrame; it stays 0 until then, and applyConfig
     * falls back to the view size while it is 0.
     */
    private int frameWidth;
    private int frameHeight;

    private InstallOrientation installOrientation = DEFAULT_ORIENTATION;
    private int rotationAngle;
    private CameraType cameraType = CameraType.TYPE_AUTO;
    private DataSourceType dataSourceType = DataSourceType.REAL_TIME;
    /**
     * Holds the dome YUV, media player and ball installers in that order, which is the order in
     * which startTransition, setSize and release reach them.
     */
    private ArrayList<SceneController> installers = new ArrayList<>();
    private ProjectionType projectionType = ProjectionType.DOME;
    private ViewMode viewMode = ViewMode.ANGLE_VIEW;
    /**
     * Created by the field initializer, so it already exists when the constructor calls
     * initInstallers, which hands it to the dome YUV installer.
     */
    private FisheyeController manager = FisheyeController.create();
    private boolean pending = false;

    public DefaultFisheyeView(GLSurfaceView glSurfaceView) {
        super(glSurfaceView);
        // initInstallers ends by calling setProjectionType with DOME, so a new view starts with
        // the dome YUV installer active.
        initInstallers();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // The synchronized setters below take the same Constant.LOCK, so they cannot change scenes
        // or installers in the middle of a GL callback.
        synchronized (Constant.LOCK) {
            super.onSurfaceCreated(unused, config);
            Log.d("surfaceView", "fisheye onSurfaceCreated");

            // Recreates the controller if it is null, before the installers are told that the
            // surface exists.
            if (manager == null) {
                manager = FisheyeController.create();
            }

            notifyCreated();

        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        synchronized (Constant.LOCK) {
            super.onSurfaceChanged(unused, width, height);
            Log.d("surfaceView", "fisheye onSurfaceChanged");
            // Installers get the new size first; scenes are then built for that size, and
            // setInstallOrientation hides the current scene and selects the one that fits the
            // stored orientation and view mode.
            notifySizeChanged(width, height);
            manager.createScenes(getAppContext(), width, height);
            setInstallOrientation(this.installOrientation);
            // isAnimating returns false in this class, so the current scene is always scheduled to
            // show, with a delay argument of 6 * 1000.
            if (!isAnimating()) {
                manager.showSceneDelayed(6 * 1000, manager.getCurrentScene().getSceneName());
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        synchronized (Constant.LOCK) {
            super.onDrawFrame(unused);
            // With no active installer nothing is pushed, and the dirty flag stays set until one
            // exists.
            if (activeInstaller != null) {
                manager.releaseEngine();
                activeInstaller.setScene(manager.getDomeMode());
                // The matrix comes from a fresh createState of the current scene; when no scene is
                // current this step is skipped.
                if (manager.getCurrentScene() != null) {
                    activeInstaller.setMatrix(manager.getCurrentScene().createState().getSettings());
                }
                // 这样写是为 在 openGL 线程中进行 所有的渲染工作
                if (dirty) {
                    applyConfig(forceRedraw);
                    dirty = false;
                }
            } else {
                DebugLogger.d("onDrawFrame mobject null");
            }
        }

    }

    /**
     * Runs on the GL thread from onDrawFrame, after super.onSurfaceChanged has set viewSize. For
     * example, with a 1080x1920 view and no frame received yet, the source size is 1080x1920;
     * after a 1280x720 YUV frame it becomes 1280x720. The listener and callback passed on are the
     * inherited ones set through setCompleteListener and setBitmapCallback.
     */
    private void applyConfig(boolean force) {
        int deviceWidth = (int) viewSize.x;
        int deviceHeight = (int) viewSize.y;
        int srcWidth = this.frameWidth != 0 ? frameWidth : deviceWidth;
        int srcHeight = this.frameHeight != 0 ? frameHeight : deviceHeight;
        RenderUtil.captureFrame(deviceWidth, deviceHeight, srcWidth, srcHeight, sourcePath, force, completeListener, bitmapCallback, cameraType);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Returns false, meaning the event was not handled, when the controller, its current scene
        // or that scene's gesture handler is missing; otherwise it returns the gesture handler's
        // own result. It does not take Constant.LOCK.
        if (manager == null) {
            return false;
        }

        Scene scene = manager.getCurrentScene();
        if (scene == null) return false;

        BaseGestureHandler gesture = scene.getEffect();
        if (gesture == null) return false;

        return gesture.onTouchEvent(event);
    }

    @Override
    public void updateYuvFrame(byte[] y, byte[] u, byte[] v, int width, int height) {
        // Frames are dropped until startSource or setProjectionType has picked a source. The size
        // is recorded only after onFrame returns, for applyConfig to use later, and the method
        // runs on the caller's thread without Constant.LOCK.
        if (activeSource != null) {
            if (activeInstaller != null) {
                activeInstaller.setScene(manager.getDomeMode());
            }
            activeSource.onFrame(y, u, v, width, height);
            this.frameWidth = width;
            this.frameHeight = height;
        }
    }

    @Override
    public Surface createSurface() {
        // Wraps the media player installer's SurfaceTexture in a new Surface on every call,
        // whichever installer is active; startSource with FILE is what makes that installer the
        // active one.
        return new Surface(domeMediaPlayerInstaller.getSurfaceTexture());
    }

    @Override
    public int getRenderState() {
        return 0;
    }

    @Override
    public void reset() {

    }

    @Override
    public void setMirrored(boolean mirrored) {

    }

    @Override
    public boolean isValidConfigString(String text) {
        // Accepts text whose first four underscore-separated fields are digits only, and ignores
        // any further fields. For example, 1920_1080_1_0 passes, 1920_1080_1 fails on length, and
        // 1920x1080_1_0_0 fails on its first field. Text that passes can still be rejected by
        // parseConfig when a code is out of range.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        String[] split = text.split("_");
        if (split.length < 4) {
            return false;
        }

        return TextUtils.isDigitsOnly(split[0]) && TextUtils.isDigitsOnly(split[1]) && TextUtils.isDigitsOnly(split[2]) && TextUtils.isDigitsOnly(split[3]);
    }

    @Override
    public void startSource(DataSourceType displayMode, @Nullable FisheyeConfig fisheyeConfig) {
        dataSourceType = displayMode;

        // A type other than REAL_TIME or FILE leaves in place the installer chosen earlier by
        // setProjectionType.
        if (dataSourceType == DataSourceType.REAL_TIME) {
            activeInstaller = domeYuvInstaller;
            activeSource = domeYuvInstaller;
        } else if (dataSourceType == DataSourceType.FILE) {
            activeInstaller = domeMediaPlayerInstaller;
            activeSource = domeMediaPlayerInstaller;
        }

        // A null config keeps the earlier settings and only resumes the engine. Otherwise the
        // installer gets the frame size through moveTo and the camera type through
        // setRendererCallback, and the orientation then reselects the scene; this path does not
        // update the view's own cameraType field.
        if (fisheyeConfig != null) {
            activeInstaller.moveTo(fisheyeConfig.getWidth(), fisheyeConfig.getHeight());
            activeInstaller.setRendererCallback(fisheyeConfig.getCameraType());
            setInstallOrientation(fisheyeConfig.getInstallOrientation());
        }
        manager.resumeEngine();
    }

    @Override
    public void startSourceWithConfig(DataSourceType dataSourceType, String fisheyeConfigText) {
        // parseConfig throws IllegalArgumentException for malformed text; Integer.parseInt's
        // NumberFormatException for digit strings too large for an int is a subclass, so it is
        // caught too, and a bad string only prints a stack trace and starts nothing.
        try {
            FisheyeConfig fisheyeConfig = parseConfig(fisheyeConfigText);
            startSource(dataSourceType, fisheyeConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private FisheyeConfig parseConfig(String fisheyeConfigText) {
        // Example: 1920_1080_1_0 gives width 1920, height 1080, TYPE_100W and DOME_VERTICAL, while
        // 1920_1080_3_0 passes the digit check but getCameraType(3) returns null, so it is
        // rejected below.
        String[] split = fisheyeConfigText.split("_");
        if (!isValidConfigString(fisheyeConfigText)) {
            throw new IllegalArgumentException("parse fisheye configure text failed , illegal configure string format! @" + fisheyeConfigText);
        }

        int srcWidth = parseIntOrThrow(split[0]);
        int srcHeight = parseIntOrThrow(split[1]);
        CameraType cameraType = CameraType.getCameraType(parseIntOrThrow(split[2]));
        InstallOrientation orientation = InstallOrientation.getInstallOrientation(parseIntOrThrow(split[3]));

        if (cameraType == null || orientation == null) {
            throw new IllegalArgumentException("parse fisheye configure text failed , illegal configure string format at CameraType or DisplayScene! @" + fisheyeConfigText);
        }

        return new FisheyeConfig(srcWidth, srcHeight, cameraType, orientation);
    }

    /**
     * Checks each field again; parseInt can still throw NumberFormatException for values beyond
     * the int range.
     */
    private int parseIntOrThrow(String text) {
        if (!TextUtils.isDigitsOnly(text)) {
            throw new IllegalArgumentException("parse fisheye configure text failed , illegal configure string format at text:" + text + " !");
        }
        return Integer.parseInt(text);
    }

    @Override
    public String getConfigString() {
        synchronized (Constant.LOCK) {
            if (activeInstaller == null) {
                return "";
            }
            String stateText = activeInstaller.getState();
            // Keeps the installer's state text up to, but not including, its last '0' character
            // and appends the install orientation code, or appends it to the whole text when there
            // is no '0'. For example, a state of 1280_720_1_0 with DOME_HORIZONTAL gives
            // 1280_720_1_1.
            int index = stateText.lastIndexOf("0");
            String paramsText = index == -1 ? stateText : stateText.substring(0, index);
            return paramsText + getInstallOrientation().getIntVal();
        }
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    @Override
    public void setLogEnabled(boolean enable) {
        // The flag is set through the DebugLogger class, so the setting applies to logging
        // process-wide and not only to this view.
        DebugLogger.enabled = enable;
    }

    @Override
    public void release() {
        // Order: controller reset, native cache freed, then every installer is released.
        synchronized (Constant.LOCK) {
            if (manager != null) {
                manager.reset();
            }
            Constant.nativeFreeCache();
            releaseInstallers();
        }
    }

    @Override
    public ProjectionType getProjectionType() {
        return projectionType;
    }

    @Override
    public float getZoom() {
        return 0;
    }

    /**
     * 设置偏移量
     */
    @Override
    public void setOffset(int x, int y, int z) {
        synchronized (Constant.LOCK) {
            if (manager == null) {
                return;
            }
            // A current scene takes the offsets straight into its settings; without one, they go
            // to the controller through setOffsets.
            Scene currentScene = manager.getCurrentScene();
            if (currentScene != null) {
                currentScene.getSettings().offsetX = x;
                currentScene.getSettings().offsetY = y;
                currentScene.getSettings().offsetZ = z;
            } else {
                manager.setOffsets(x, y, z);
            }
        }
    }

    @Override
    public void setZoom(float zoom) {

    }

    @Override
    public void setProjectionType(ProjectionType projectionType) {
        // Only DOME and BALL switch installers, and neither selects the media player installer, so
        // this replaces a FILE source chosen by startSource. A null type is stored and then throws
        // NullPointerException at the switch.
        this.projectionType = projectionType;
        switch (this.projectionType) {
            case DOME: {
                activeInstaller = this.domeYuvInstaller;
                activeSource = this.domeYuvInstaller;
                break;
            }
            case BALL: {
                activeInstaller = ballYuvInstaller;
                activeSource = ballYuvInstaller;
                break;
            }
        }
    }

    private void releaseInstallers() {
        for (SceneController installer : installers) {
            installer.release();
        }
    }

    @Override
    public InstallOrientation getInstallOrientation() {
        return installOrientation;
    }

    @Override
    public void setCameraType(CameraType cameraType) {
        synchronized (Constant.LOCK) {
            // A null camera type is ignored; a valid one is stored and, if an installer is active,
            // forwarded to it.
            if (cameraType != null) {
                this.cameraType = cameraType;
                if (activeInstaller != null) {
                    activeInstaller.setRendererCallback(this.cameraType);
                }
            }
        }
    }

    @Override
    public CameraType getCameraType() {
        return cameraType;
    }

    @Override
    public void setViewMode(ViewMode viewMode) {
        // The mode is only stored here; it takes effect the next time setInstallOrientation picks
        // a scene, either in onSurfaceChanged or on an explicit call.
        this.viewMode = viewMode;
    }

    @Override
    public ViewMode getViewMode() {
        return viewMode;
    }

    @Override
    public int getRotationAngle() {
        return rotationAngle;
    }

    @Override
    public void setRotationAngle(int rotationAngle) {
        synchronized (Constant.LOCK) {
            this.rotationAngle = rotationAngle;
            // The angle goes to the active installer as its scene mode; with no active installer
            // it is only stored.
            if (activeInstaller != null) {
                activeInstaller.setSceneMode(this.rotationAngle);
            }
        }
    }

    public MediaPlayer attachSurface(MediaPlayer player) {
        // A non-null player gets a new Surface from createSurface, so its output goes to the media
        // player installer's SurfaceTexture; null is returned unchanged.
        if (player != null) {
            player.setSurface(createSurface());
        }
        return player;
    }

    @Override
    public void setInstallOrientation(InstallOrientation installOrientation) {
        synchronized (Constant.LOCK) {
            // Returns without storing the orientation when the controller is null.
            if (manager == null) {
                return;
            }
            if (manager.getCurrentScene() != null) {
                manager.getCurrentScene().setActive(false);
                manager.hideScene(manager.getCurrentScene().getSceneName());
            }
            // DOME_VERTICAL picks SCENE1 for ANGLE_VIEW and SCENE2 otherwise; DOME_HORIZONTAL
            // picks DomeSceneHorizontal1 or DomeSceneHorizontal2 in the same way. BALL selects no
            // scene, so the scene hidden above stays the current one here.
            switch (installOrientation) {
                case DOME_VERTICAL: {
                    if (viewMode == ViewMode.ANGLE_VIEW) {
                        manager.setCurrentScene("SCENE1");
                        if (!isAnimating()) {
                            manager.showSceneDelayed(6 * 1000, "SCENE1");
                        }
                    } else {
                        manager.setCurrentScene("SCENE2");
                        if (!isAnimating()) {
                            manager.showSceneDelayed(6 * 1000, "SCENE2");
                        }
                    }
                    break;
                }
                case DOME_HORIZONTAL: {
                    if (viewMode == ViewMode.ANGLE_VIEW) {
                        manager.setCurrentScene("DomeSceneHorizontal1");
                        if (!isAnimating()) {
                            manager.showSceneDelayed(6 * 1000, "DomeSceneHorizontal1");
                        }
                    } else {
                        manager.setCurrentScene("DomeSceneHorizontal2");
                        if (!isAnimating()) {
                            manager.showSceneDelayed(6 * 1000, "DomeSceneHorizontal2");
                        }
                    }
                    break;
                }
                case BALL:
                    break;
            }
            // The orientation is stored only after the switch, so a null orientation throws
            // NullPointerException there after the current scene has been hidden and keeps the old
            // stored value.
            manager.resumeEngine();
            this.installOrientation = installOrientation;
        }
    }

    private void initInstallers() {
        // Relies on the controller created by the field initializer; clearing the list first keeps
        // each installer in it exactly once.
        domeYuvInstaller = new DomeYuvInstaller(manager);
        ballYuvInstaller = new BallYuvInstaller();
        domeMediaPlayerInstaller = new DomeMediaPlayerInstaller();
        installers.clear();
        installers.add(domeYuvInstaller);
        installers.add(domeMediaPlayerInstaller);
        installers.add(ballYuvInstaller);

        setProjectionType(projectionType);
    }

    /**
     * Called from onSurfaceCreated under Constant.LOCK, so every non-null installer gets
     * startTransition once the GL context exists.
     */
    private void notifyCreated() {
        if (installers == null || installers.isEmpty()) {
            DebugLogger.d("onObjectsCreated no objects");
        } else {
            for (SceneController installer : installers) {
                if (installer != null) {
                    installer.startTransition();
                }
            }
        }
    }

    /**
     * Passes the new surface size to each installer before onSurfaceChanged has the controller
     * build its scenes.
     */
    private void notifySizeChanged(int width, int height) {
        if (installers == null || installers.isEmpty()) {
            DebugLogger.d("onObjectsChanged no objects");
        } else {
            for (SceneController installer : installers) {
                if (installer != null) {
                    installer.setSize(width, height);
                }
            }
        }
    }

}
