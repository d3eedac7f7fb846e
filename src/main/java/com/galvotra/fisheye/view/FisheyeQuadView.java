/*
 * Shows one fisheye source as four views in a 2x2 grid, each a GLSurfaceView drawn by its own
 * FisheyeView renderer whose second offset component is 0, 90, 180 or 270. The constructor builds
 * the grid, and setupRenderers must then be called to attach the renderers and create the
 * RenderProxy. Until then getRenderProxy returns null. The proxy passes each frame and setting to
 * every non-null renderer, reads single values from renderer0, and saves a screenshot by waiting
 * for four bitmaps and joining them into one JPEG.
 */
package com.galvotra.fisheye.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galvotra.fisheye.render.FisheyeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Vertical LinearLayout with two horizontal rows of two surfaces each, top row 0 and 90, bottom
 * row 180 and 270.
 */
public class FisheyeQuadView extends LinearLayout {

    /**
     * Kept only so initViews can build the row layouts and surfaces with the same context.
     */
    private Context context;

    private GLSurfaceView viewAngle0;
    private GLSurfaceView viewAngle90;
    private GLSurfaceView viewAngle180;
    private GLSurfaceView viewAngle270;

    /**
     * Stay null until setupRenderers runs, which is why every proxy method checks each renderer
     * before using it.
     */
    private FisheyeView renderer0;
    private FisheyeView renderer90;
    private FisheyeView renderer180;
    private FisheyeView renderer270;

    /**
     * Built by createProxy at the end of setupRenderers, after all four renderers exist.
     */
    private RenderProxy renderProxy;

    /**
     * Gets the absolute path of the written JPEG, or null when saving hits a caught
     * InterruptedException or IOException; it is not called at all when any renderer is missing.
     */
    public interface ScreenShotListener {
        void onScreenShot(String path);
    }

    /**
     * Single entry point that drives all four renderers together, so callers never touch a
     * FisheyeView directly.
     */
    public interface RenderProxy {

        void updateYuvFrame(byte[] y, byte[] u, byte[] v, int width, int height);

        void setViewMode(FisheyeView.InstallOrientation mode);

        FisheyeView.InstallOrientation getViewMode();

        void setLensParam(int param);

        String getConfigString();

        void setSettingText(FisheyeView.DataSourceType type, String text);

        void setSetting(FisheyeView.DataSourceType type, FisheyeView.FisheyeConfig config);

        void setLensType(FisheyeView.CameraType type);

        void updateFrame(ByteBuffer buffer, int width, int height);

        void release();

        void saveScreenshot(String path, boolean save, boolean upload, ScreenShotListener listener);

        String getAngleConfig();

        void applyAngleConfig(String config);
    }

    public FisheyeQuadView(Context context) {
        this(context, null);
    }

    public FisheyeQuadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs here so the four surfaces exist before setupRenderers attaches renderers to
     * them.
     */
    public FisheyeQuadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

    }

    public RenderProxy getRenderProxy() {
        return renderProxy;
    }

    private void initViews() {
        // Weight 1 on both rows splits the height evenly, and weight 1 on each surface splits a
        // row's width evenly, giving four equal cells.
        LayoutParams wrapParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        LayoutParams matchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        setOrientation(VERTICAL);
        // 初始化上半部分
        LinearLayout layoutUp = new LinearLayout(context);
        layoutUp.setOrientation(HORIZONTAL);
        this.addView(layoutUp, wrapParams);
        viewAngle0 = new GLSurfaceView(context);
        layoutUp.addView(viewAngle0, matchParams);
        viewAngle90 = new GLSurfaceView(context);
        layoutUp.addView(viewAngle90, matchParams);
        // 初始化下半部分
        LinearLayout layoutDown = new LinearLayout(context);
        layoutUp.setOrientation(HORIZONTAL);
        this.addView(layoutDown, wrapParams);
        viewAngle180 = new GLSurfaceView(context);
        layoutDown.addView(viewAngle180, matchParams);
        viewAngle270 = new GLSurfaceView(context);
        layoutDown.addView(viewAngle270, matchParams);
    }

    /**
     * Must run once per instance, since GLSurfaceView.setRenderer throws IllegalStateException if
     * a view already has a renderer; the proxy is made last so it never exists before its
     * renderers.
     */
    public void setupRenderers() {
        renderer0 = createRenderer(viewAngle0, 0);
        renderer90 = createRenderer(viewAngle90, 90);
        renderer180 = createRenderer(viewAngle180, 180);
        renderer270 = createRenderer(viewAngle270, 270);
        createProxy();
    }

    /**
     * Applies the same visibility to each surface and then to the container itself.
     */
    public void setFishViewVisibility(int visibility){
        if (viewAngle0!=null){
            viewAngle0.setVisibility(visibility);
        }
        if (viewAngle90!=null){
            viewAngle90.setVisibility(visibility);
        }
        if (viewAngle180!=null){
            viewAngle180.setVisibility(visibility);
        }
        if (viewAngle270!=null){
            viewAngle270.setVisibility(visibility);
        }
        this.setVisibility(visibility);
    }

    private void createProxy() {
        // Anonymous class that reads the outer renderer fields on every call, so it always sees
        // their current values rather than copies taken at creation.
        renderProxy = new RenderProxy() {

            // Plane buffers reused by updateFrame across frames of the same size, so a steady
            // stream does not allocate per frame.
            byte[] y = null;
            byte[] u = null;
            byte[] v = null;
            // Hold each renderer's capture during saveScreenshot; they are recycled and reset to
            // null in its finally block.
            Bitmap bmp0 = null;
            Bitmap bmp90 = null;
            Bitmap bmp180 = null;
            Bitmap bmp270 = null;

            // The y, u and v parameters shadow the cached plane fields, so this path passes the
            // caller's arrays straight through and leaves the cache untouched.
            @Override
            public void updateYuvFrame(byte[] y, byte[] u, byte[] v, int width, int height) {
                if (renderer0 != null) {
                    renderer0.updateYuvFrame(y, u, v, width, height);
                }
                if (renderer90 != null) {
                    renderer90.updateYuvFrame(y, u, v, width, height);
                }
                if (renderer180 != null) {
                    renderer180.updateYuvFrame(y, u, v, width, height);
                }
                if (renderer270 != null) {
                    renderer270.updateYuvFrame(y, u, v, width, height);
                }
            }

            // Sets the same install orientation on all four renderers so the quadrants stay
            // consistent.
            @Override
            public void setViewMode(FisheyeView.InstallOrientation mode) {
                if (renderer0 != null) {
                    renderer0.setInstallOrientation(mode);
                }
                if (renderer90 != null) {
                    renderer90.setInstallOrientation(mode);
                }
                if (renderer180 != null) {
                    renderer180.setInstallOrientation(mode);
                }
                if (renderer270 != null) {
                    renderer270.setInstallOrientation(mode);
                }
            }

            // Reads only renderer0; DOME_VERTICAL is returned before setup, matching the
            // orientation createRenderer gives each renderer.
            @Override
            public FisheyeView.InstallOrientation getViewMode() {
                return renderer0 != null ? renderer0.getInstallOrientation() : FisheyeView.InstallOrientation.DOME_VERTICAL;
            }

            // The integer is applied as a rotation angle on every renderer, not as a lens setting.
            @Override
            public void setLensParam(int param) {
                if (renderer0 != null) {
                    renderer0.setRotationAngle(param);
                }
                if (renderer90 != null) {
                    renderer90.setRotationAngle(param);
                }
                if (renderer180 != null) {
                    renderer180.setRotationAngle(param);
                }
                if (renderer270 != null) {
                    renderer270.setRotationAngle(param);
                }
            }

            // Reads from renderer0 only and returns null before setup.
            @Override
            public String getConfigString() {
                return renderer0 != null ? renderer0.getConfigString() : null;
            }

            // Starts each renderer's source from the same configuration text; a renderer that is
            // still null is skipped.
            @Override
            public void setSettingText(FisheyeView.DataSourceType dataFormat, String text) {
                if (renderer0 != null) {
                    renderer0.startSourceWithConfig(dataFormat, text);
                }
                if (renderer90 != null) {
                    renderer90.startSourceWithConfig(dataFormat, text);
                }
                if (renderer180 != null) {
                    renderer180.startSourceWithConfig(dataFormat, text);
                }
                if (renderer270 != null) {
                    renderer270.startSourceWithConfig(dataFormat, text);
                }
            }

            @Override
            public void setSetting(FisheyeView.DataSourceType dataFormat, FisheyeView.FisheyeConfig config) {
                if (renderer0 != null) {
                    renderer0.startSource(dataFormat, config);
                }
                if (renderer90 != null) {
                    renderer90.startSource(dataFormat, config);
                }
                if (renderer180 != null) {
                    renderer180.startSource(dataFormat, config);
                }
                if (renderer270 != null) {
                    renderer270.startSource(dataFormat, config);
                }
            }

            @Override
            public void setLensType(FisheyeView.CameraType type) {
                if (renderer0 != null) {
                    renderer0.setCameraType(type);
                }
                if (renderer90 != null) {
                    renderer90.setCameraType(type);
                }
                if (renderer180 != null) {
                    renderer180.setCameraType(type);
                }
                if (renderer270 != null) {
                    renderer270.setCameraType(type);
                }
            }

            @Override
            public void updateFrame(ByteBuffer buffer, int width, int height) {
                // Split an I420 frame into its Y, U and V planes
                int ySize = width * height;
                int uvSize = ySize / 4;
                // Arrays are reallocated only when the frame size changes; for 1280x720 the Y
                // plane is 921600 bytes and each chroma plane 230400.
                if (y == null || y.length != ySize) {
                    y = new byte[ySize];
                }
                if (u == null || u.length != uvSize) {
                    u = new byte[uvSize];
                }
                if (v == null || v.length != uvSize) {
                    v = new byte[uvSize];
                }
                // Reads Y, then U, then V from the buffer's current position, so it needs
                // width*height*3/2 bytes remaining (1382400 for 1280x720), or ByteBuffer.get
                // throws BufferUnderflowException; the position ends just past the V plane.
                buffer.get(y, 0, y.length);
                buffer.get(u, 0, u.length);
                buffer.get(v, 0, v.length);
                // The same three array objects go to every renderer and are overwritten by the
                // next updateFrame call.
                if (renderer0 != null) {
                    renderer0.updateYuvFrame(y, u, v, width, height);
                }
                if (renderer90 != null) {
                    renderer90.updateYuvFrame(y, u, v, width, height);
                }
                if (renderer180 != null) {
                    renderer180.updateYuvFrame(y, u, v, width, height);
                }
                if (renderer270 != null) {
                    renderer270.updateYuvFrame(y, u, v, width, height);
                }

            }

            // Releases the renderers but leaves the fields set, so later proxy calls still reach
            // them.
            @Override
            public void release() {
                releaseRenderers();
            }

            // Blocks the calling thread until all four renderers have delivered a bitmap, then
            // writes the joined image to path; save and upload do not affect what this method
            // does.
            @Override
            public void saveScreenshot(String path, boolean save, boolean upload, final ScreenShotListener listener) {
                // Returns without writing anything or calling the listener unless all four
                // renderers exist.
                if (renderer0 == null || renderer90 == null || renderer180 == null || renderer270 == null) {
                    return;
                }
                Bitmap bmp = null;
                FileOutputStream fos = null;
                // Count of four, one per renderer; each callback counts down once after storing
                // its bitmap.
                final CountDownLatch latch = new CountDownLatch(4);
                try {
                    //Save 4 pictures to bmps
                    renderer0.setBitmapCallback(new FisheyeView.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            bmp0 = bitmap;
                            latch.countDown();
                        }
                    });
                    renderer0.requestRedraw();
                    renderer90.setBitmapCallback(new FisheyeView.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            bmp90 = bitmap;
                            latch.countDown();
                        }
                    });
                    renderer90.requestRedraw();

                    renderer180.setBitmapCallback(new FisheyeView.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            bmp180 = bitmap;
                            latch.countDown();
                        }
                    });
                    renderer180.requestRedraw();

                    renderer270.setBitmapCallback(new FisheyeView.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            bmp270 = bitmap;
                            latch.countDown();
                        }
                    });
                    renderer270.requestRedraw();
                    // Returns only after all four callbacks have fired; an interrupt goes to the
                    // catch block and reports null.
                    latch.await();
                    // Combine the four views into a 2x2 grid
                    int bitmap0W = bmp0.getWidth();
                    int bitmap0H = bmp0.getHeight();
                    // Output is twice bmp0's size in each direction, e.g. 640x360 captures give a
                    // 1280x720 image with bmp90 in (640,0)-(1280,360).
                    int width0 = bitmap0W * 2;
                    int height0 = bitmap0H * 2;
                    bmp = Bitmap.createBitmap(width0, height0, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    // Each src rect covers its whole bitmap and each dest rect is one quadrant, so
                    // a capture of a different size is scaled to fit bmp0's quadrant size.
                    if (bmp0 != null) {
                        Rect src = new Rect(0, 0, bmp0.getWidth(), bmp0.getHeight());
                        Rect dest = new Rect(0, 0, width0 / 2, height0 / 2);
                        canvas.drawBitmap(bmp0, src, dest, null);
                    }
                    if (bmp90 != null) {
                        Rect src = new Rect(0, 0, bmp90.getWidth(), bmp90.getHeight());
                        Rect dest = new Rect(width0 / 2, 0, width0, height0 / 2);
                        canvas.drawBitmap(bmp90, src, dest, null);
                    }
                    if (bmp180 != null) {
                        Rect src = new Rect(0, 0, bmp180.getWidth(), bmp180.getHeight());
                        Rect dest = new Rect(0, height0 / 2, width0 / 2, height0);
                        canvas.drawBitmap(bmp180, src, dest, null);
                    }
                    if (bmp270 != null) {
                        Rect src = new Rect(0, 0, bmp270.getWidth(), bmp270.getHeight());
                        Rect dest = new Rect(width0 / 2, height0 / 2, width0, height0);
                        canvas.drawBitmap(bmp270, src, dest, null);
                    }
                    // An IOException from createNewFile is only printed, and the FileOutputStream
                    // is still opened afterwards.
                    File file = new File(path);
                    if (!file.exists()) {
                        try{
                            file.createNewFile();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                    fos = new FileOutputStream(file);
                    // JPEG at quality 100 from the ARGB_8888 canvas bitmap.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    // The listener gets the path only after the JPEG has been written and flushed.
                    // Any caught exception reports a null path instead.
                    if (listener != null) {
                        listener.onScreenShot(file.getAbsolutePath());
                    }
                } catch (InterruptedException | IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onScreenShot(null);
                    }
                } finally {
                    // Runs on success and failure alike, recycling the joined bitmap and all
                    // captures and clearing the fields so the next call starts with no leftover
                    // bitmaps.
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    if (bmp0 != null) {
                        bmp0.recycle();
                        bmp0 = null;
                    }
                    if (bmp90 != null) {
                        bmp90.recycle();
                        bmp90 = null;
                    }
                    if (bmp180 != null) {
                        bmp180.recycle();
                        bmp180 = null;
                    }
                    if (bmp270 != null) {
                        bmp270.recycle();
                        bmp270 = null;
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }


            }

            // Format is "1:z0=2:z1=3:z2=4:z3" in grid order, with 0.0 for any null renderer; zooms
            // 1.0 and 1.5 on the top row give "1:1.0=2:1.5=3:0.0=4:0.0", which applyAngleConfig
            // parses back.
            @Override
            public String getAngleConfig() {
                String currentAngleConfig = "1:" + (renderer0 != null ? renderer0.getZoom() : 0.0F) + "=2:"+
                        (renderer90 != null ? renderer90.getZoom() : 0.0F) + "=3:" +
                        (renderer180 != null ? renderer180.getZoom() : 0.0F) + "=4:" +
                        (renderer270 != null ? renderer270.getZoom() : 0.0F);
                Log.d("qvt","CurrentAngleConfig = " + currentAngleConfig);
                return currentAngleConfig;
            }

            // Parses the getAngleConfig format, and an empty or null string changes nothing.
            @Override
            public void applyAngleConfig(String angleConfig) {
                if (!TextUtils.isEmpty(angleConfig)) {
                    String[] angles = angleConfig.split("=");
                    Log.d("qvt","fisheye = " + angleConfig);
                    if (angles != null) {
                        for (String angle : angles) {
                            String[] record = angle.split(":");
                            // Entries without exactly one colon are skipped, so "2:1.5=bad" sets
                            // renderer90's zoom to 1.5 and ignores "bad".
                            if (record.length != 2) {
                                continue;
                            }
                            String cameraId = record[0];
                            String zoomString = record[1];
                            // A non-numeric id or zoom makes parseInt or parseFloat throw
                            // NumberFormatException, which this method does not catch, so later
                            // entries are not applied.
                            int id = Integer.parseInt(cameraId);
                            float zoom = Float.parseFloat(zoomString);
                            // Ids 1 to 4 map to the 0, 90, 180 and 270 renderers in grid order,
                            // and any other id is ignored.
                            switch (id) {
                                case 1:
                                    renderer0.setZoom(zoom);
                                    Log.d("qvt","fisheye1 = " + zoom);
                                    break;
                                case 2:
                                    renderer90.setZoom(zoom);
                                    Log.d("qvt","fisheye2 = " + zoom);
                                    break;
                                case 3:
                                    renderer180.setZoom(zoom);
                                    Log.d("qvt","fisheye3 = " + zoom);
                                    break;
                                case 4:
                                    renderer270.setZoom(zoom);
                                    Log.d("qvt","fisheye4 = " + zoom);
                                    break;
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Releases each renderer that exists and leaves the fields set.
     */
    private void releaseRenderers() {
        if (renderer0 != null) {
            renderer0.release();
        }
        if (renderer90 != null) {
            renderer90.release();
        }
        if (renderer180 != null) {
            renderer180.release();
        }
        if (renderer270 != null) {
            renderer270.release();
        }
    }

    /**
     * Builds one renderer bound to view, with the shared defaults and its own angleOffset, and
     * attaches it as that view's renderer.
     */
    private FisheyeView createRenderer(GLSurfaceView view, int angleOffset) {
        final FisheyeView renderer = FisheyeView.create(view);
        renderer.setMirrored(true);
        renderer.setProjectionType(FisheyeView.ProjectionType.DOME);
        renderer.setViewMode(FisheyeView.ViewMode.PART_VIEW);
        renderer.setInstallOrientation(FisheyeView.InstallOrientation.DOME_VERTICAL);
        // Only the second component differs between the four renderers, which is what makes each
        // quadrant look in a different direction.
        renderer.setOffset(0, angleOffset, 0);
        renderer.setCameraType(FisheyeView.CameraType.TYPE_130W);
        // Attaching the renderer is what starts GL rendering for this surface, so it happens only
        // after the renderer is configured.
        view.setRenderer(renderer);
        // Touch events go to this surface's own renderer, and its return value decides whether the
        // surface consumes the gesture.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return renderer.handleTouch(event);
            }

        });
        return renderer;
    }

}
