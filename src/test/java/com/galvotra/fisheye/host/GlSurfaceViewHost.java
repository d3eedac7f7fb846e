package com.galvotra.fisheye.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the OpenGL ES host of a GLSurfaceView (its EGL surface and GL thread), which
 * Robolectric does not have. setRenderer starts a render thread that, once the view has a size,
 * calls the renderer's onSurfaceCreated and onSurfaceChanged, and then onDrawFrame every 16 ms
 * (or on requestRender in RENDERMODE_WHEN_DIRTY), running queued events before each frame. GL
 * calls are Robolectric's: they draw nothing and read back black pixels.
 */
@Implements(GLSurfaceView.class)
public class GlSurfaceViewHost extends ShadowGLSurfaceView {

    private static final List<RenderThread> THREADS = new ArrayList<>();

    @RealObject
    private GLSurfaceView view;
    private RenderThread thread;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        if (thread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        thread = new RenderThread(view, renderer);
        synchronized (THREADS) {
            THREADS.add(thread);
        }
        thread.start();
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        thread.continuous = renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    }

    @Implementation
    protected int getRenderMode() {
        return thread.continuous ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    }

    @Implementation
    protected void requestRender() {
        thread.requested = true;
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        thread.events.add(r);
    }

    /**
     * Ends every render thread, as the surfaces going away would; call it when the views are done.
     */
    public static void stopAll() {
        synchronized (THREADS) {
            for (RenderThread t : THREADS) {
                t.finish();
            }
            THREADS.clear();
        }
    }

    private static class RenderThread extends Thread {
        final GLSurfaceView view;
        final GLSurfaceView.Renderer renderer;
        final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
        volatile boolean continuous = true;
        volatile boolean requested = true;
        private volatile boolean running = true;

        RenderThread(GLSurfaceView view, GLSurfaceView.Renderer renderer) {
            super("GLThread-stand-in");
            setDaemon(true);
            this.view = view;
            this.renderer = renderer;
        }

        void finish() {
            running = false;
            interrupt();
            try {
                join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            try {
                while (running && (view.getWidth() == 0 || view.getHeight() == 0)) {
                    Thread.sleep(5);
                }
                if (!running) return;
                renderer.onSurfaceCreated(null, null);
                int width = 0;
                int height = 0;
                while (running) {
                    if (view.getWidth() != width || view.getHeight() != height) {
                        width = view.getWidth();
                        height = view.getHeight();
                        renderer.onSurfaceChanged(null, width, height);
                        requested = true;
                    }
                    Runnable event;
                    while ((event = events.poll()) != null) {
                        event.run();
                    }
                    if (continuous || requested) {
                        requested = false;
                        renderer.onDrawFrame(null);
                    }
                    Thread.sleep(16);
                }
            } catch (InterruptedException e) {
                // finish() ends the thread
            } catch (RuntimeException e) {
                // as a GL thread would, the thread dies on an error of the renderer
                e.printStackTrace();
            }
        }
    }
}
