/*
 * Base renderer for the fisheye view: it loads the native fisheye library, sets the GLSurfaceView
 * to OpenGL ES 2.0 and does the GL setup shared by subclasses, namely clear color, winding,
 * culling, viewport and buffer clearing. It also keeps state that subclasses read on the GL
 * thread, such as the view size, source path, dirty and force-redraw flags and two capture
 * callbacks. It declares the abstract control methods implemented by DefaultFisheyeView, which
 * create returns. Nested enums map integer codes to camera type, install orientation, data source
 * and view mode for config parsing.
 */
package com.galvotra.fisheye.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;

import com.galvotra.fisheye.util.RenderUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 鱼眼抽象类
 */

public abstract class FisheyeView implements GLSurfaceView.Renderer {

    static {
        // Runs once, when the class is first initialized, so the library loads before any view is
        // built; if it is missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("fisheye");
    }

    /**
     * DefaultFisheyeView.applyConfig passes this and bitmapCallback to RenderUtil.captureFrame;
     * both stay null until their setters are called.
     */
    protected CompleteListener completeListener;
    protected BitmapCallback bitmapCallback;
    /**
     * Application context taken from the view's context; the subclass uses it to build scenes in
     * onSurfaceChanged.
     */
    private Context appContext;

    protected FisheyeView(GLSurfaceView glSurfaceView) {
        appContext = glSurfaceView.getContext().getApplicationContext();
        RenderUtil.initSurfaceView(glSurfaceView);
        // The constructor does not call setRenderer; the caller does that afterwards with this
        // renderer, which keeps GLSurfaceView's rule that the client version is set before
        // setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Always returns a DefaultFisheyeView; that class is package-private, so this is how code
     * outside the package obtains a view.
     */
    public static FisheyeView create(GLSurfaceView glSurfaceView) {
        return new DefaultFisheyeView(glSurfaceView);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Together with the calls below, this makes clockwise triangles the front faces and
        // enables culling in the default GL_BACK mode, so meshes must be wound clockwise on screen
        // or they are dropped.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        //设置顺时针为正面
        GLES20.glFrontFace(GLES20.GL_CW);

        //设置裁剪面为背面
        /**
         * 是否启用多边形背面剪裁，如果启用则只绘制多边形正面
         * 默认关闭
         */
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        //设置绘图部分的视图大小位置
        GLES20.glViewport(0, 0, width, height);
        //清除颜色缓冲区和深度缓冲区
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // viewSize stays null until this runs; DefaultFisheyeView.applyConfig reads it on later
        // frames.
        viewSize = new PointF(width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Subclasses call this first, so each frame starts from cleared color and depth buffers.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    protected PointF viewSize;
    /**
     * dirty and forceRedraw are volatile because setters write them on caller threads while the
     * subclass's onDrawFrame reads them, and clears dirty, on the GL thread.
     */
    protected volatile boolean dirty;
    protected String sourcePath;
    protected volatile boolean forceRedraw;

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        // Only marks the state dirty; whether the capture is forced depends on forceRedraw from an
        // earlier requestRedraw.
        dirty = true;
    }

    public void requestRedraw() {
        // Sets both flags, so the next frame drawn with an active installer runs a capture with
        // force set.
        dirty = true;
        forceRedraw = true;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setBitmapCallback(BitmapCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    public abstract void setOffset(int offsetX, int offsetY, int offsetZ);

    public abstract void setZoom(float zoom);

    public abstract void setRotationAngle(int rotationAngle);

    public abstract void setInstallOrientation(InstallOrientation installOrientation);

    public abstract void setViewMode(ViewMode viewMode);

    public abstract void setCameraType(CameraType cameraType);

    public abstract void startSource(DataSourceType dataSourceType, FisheyeConfig fisheyeConfig);

    public abstract void startSourceWithConfig(DataSourceType dataSourceType, String fisheyeConfigText);

    public abstract void setProjectionType(ProjectionType projectionType);

    public abstract CameraType getCameraType();

    public abstract InstallOrientation getInstallOrientation();

    public abstract ViewMode getViewMode();

    public abstract int getRotationAngle();

    public abstract ProjectionType getProjectionType();

    public abstract void setLogEnabled(boolean enable);

    public abstract void release();

    public abstract boolean isValidConfigString(String fisheyeConfigString);

    public abstract String getConfigString();

    public abstract Surface createSurface();

    public abstract int getRenderState();

    public abstract void reset();

    public abstract void setMirrored(boolean mirrored);

    public abstract boolean isAnimating();

    public abstract float getZoom();

    public abstract void updateYuvFrame(byte[] y, byte[] u, byte[] v, int width, int height);

    public abstract boolean handleTouch(MotionEvent event);

    /**
     * Plain mutable holder that checks nothing; parseConfig builds one only after checking each
     * code, while callers of startSource may pass any values.
     */
    public static class FisheyeConfig {

        int width;
        int height;
        CameraType cameraType;
        InstallOrientation installOrientation;

        public FisheyeConfig(int width, int height, CameraType cameraType, InstallOrientation installOrientation) {
            this.width = width;
            this.height = height;
            this.cameraType = cameraType;
            this.installOrientation = installOrientation;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public CameraType getCameraType() {
            return cameraType;
        }

        public void setCameraType(CameraType cameraType) {
            this.cameraType = cameraType;
        }

        public InstallOrientation getInstallOrientation() {
            return installOrientation;
        }

        public void setInstallOrientation(InstallOrientation installOrientation) {
            this.installOrientation = installOrientation;
        }
    }

    /**
     * 数据源
     */
    public enum DataSourceType {
        /**
         * 实时流
         */
        REAL_TIME(0),
        /**
         * 文件
         */
        FILE(1);

        DataSourceType(int intVal) {
            this.intVal = intVal;
        }

        private final int intVal;

        public int getIntVal() {
            return intVal;
        }

        /**
         * Returns null for any code other than 0 or 1.
         */
        public static DataSourceType getDataSourceType(int intVal) {
            if (intVal == REAL_TIME.getIntVal()) {
                return REAL_TIME;
            } else if (intVal == FILE.getIntVal()) {
                return FILE;
            } else {
                return null;
            }
        }
    }

    /**
     * 安装方式
     */
    public enum InstallOrientation {
        /**
         * 竖装半球
         */
        DOME_VERTICAL(0),
        /**
         * 横装半球
         */
        DOME_HORIZONTAL(1),
        /**
         * 球形
         */
        BALL(2);

        InstallOrientation(int intVal) {
            this.intVal = intVal;
        }

        private final int intVal;

        public int getIntVal() {
            return intVal;
        }

        /**
         * Maps 0, 1 and 2. Any other value returns null, which parseConfig rejects as an invalid
         * config string.
         */
        public static InstallOrientation getInstallOrientation(int intVal) {
            if (intVal == DOME_VERTICAL.getIntVal()) {
                return DOME_VERTICAL;
            } else if (intVal == DOME_HORIZONTAL.getIntVal()) {
                return DOME_HORIZONTAL;
            } else if (intVal == BALL.getIntVal()) {
                return BALL;
            } else {
                return null;
            }
        }
    }

    /**
     * Has no integer code; setProjectionType switches installers on it, DOME for the dome YUV
     * installer and BALL for the ball installer.
     */
    public enum ProjectionType {
        /**
         * 竖装半球 或者 横装半球
         */
        DOME,
        /**
         * 球形
         */
        BALL
    }

    /**
     * 视图模式
     */
    public enum ViewMode {

        /**
         * 整体模式
         */
        ANGLE_VIEW(0),

        /**
         * 局部模式
         */
        PART_VIEW(1);

        ViewMode(int intval) {
            this.intval = intval;
        }

        private final int intval;

        public int getIntVal() {
            return intval;
        }

        /**
         * Unlike the other lookups, an unknown code falls back to ANGLE_VIEW instead of returning
         * null.
         */
        public static ViewMode getViewMode(int intval) {
            if (intval == ANGLE_VIEW.getIntVal()) {
                return ANGLE_VIEW;
            } else if (intval == PART_VIEW.getIntVal()) {
                return PART_VIEW;
            }

            return ANGLE_VIEW;
        }

    }

    /**
     * 相机类型
     */
    public enum CameraType {
        /**
         * 自动
         */
        TYPE_AUTO(0),
        /**
         * 100W像素
         */
        TYPE_100W(1),
        /**
         * 130W像素
         */
        TYPE_130W(2);

        private final int intVal;

        CameraType(int intVal) {
            this.intVal = intVal;
        }

        public int getIntVal() {
            return intVal;
        }

        /**
         * Codes 0 to 2 map to a type; any other code returns null, which parseConfig rejects.
         */
        public static CameraType getCameraType(int intVal) {
            if (intVal == TYPE_AUTO.getIntVal()) {
                return TYPE_AUTO;
            } else if (intVal == TYPE_100W.getIntVal()) {
                return TYPE_100W;
            } else if (intVal == TYPE_130W.getIntVal()) {
                return TYPE_130W;
            } else {
                return null;
            }
        }
    }

    public interface CompleteListener {

        void onComplete(String path);

    }

    public interface BitmapCallback {

        void onBitmapReady(Bitmap bitmap);

    }

}
