/*
 * Keeps each state as a plain field, set at once, but posts every listener call to the main
 * looper, so a caller on the main thread hears of a change only after it returns. prepare needs a
 * data source; start needs PREPARED or STOPPED; turning audio on, recording and capturing need
 * RUNNING. Each otherwise reports START_FAIL.
 */
package com.velravik.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velravik.player.listener.MediaState;
import com.velravik.player.listener.OnPlayerStateListener;
import com.velravik.player.window.ScreenType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in (stubs/) for the vendor's native video player view. It decodes nothing: it is a plain
 * dark view that goes through the player's states (prepare, start, audio on/off, record, capture)
 * and reports each on the main thread. A record writes an empty file at the given path, a capture
 * writes the view's frame as a PNG.
 */
public class SPlayer extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPlayerStateListener listener;
    private String dataSource;
    private ScreenType screenType = ScreenType.One;
    private int videoWidth;
    private int videoHeight;
    private MediaState videoState = MediaState.IDLE;
    private boolean audioOn;
    private String recordPath;

    public SPlayer(Context context) {
        this(context, null);
    }

    public SPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(24, 24, 24));
    }

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        this.listener = listener;
    }

    public void init(int width, float ratio, ScreenType type) {
        screenType = type;
        resize(width, ratio);
    }

    public void resize(int width, float ratio) {
        videoWidth = width;
        videoHeight = ratio > 0 ? (int) (width / ratio) : width;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public void setDataSource(String source) {
        dataSource = source;
        videoState = MediaState.IDLE;
    }

    public String getDataSource() {
        return dataSource;
    }

    public MediaState getVideoState() {
        return videoState;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public boolean isRecording() {
        return recordPath != null;
    }

    public void prepare() {
        if (dataSource == null) {
            video(MediaState.START_FAIL);
            return;
        }
        video(MediaState.PREPARED);
    }

    public void start() {
        if (videoState != MediaState.PREPARED && videoState != MediaState.STOPPED) {
            video(MediaState.START_FAIL);
            return;
        }
        video(MediaState.STARTED);
        video(MediaState.RUNNING);
    }

    public void stop() {
        if (recordPath != null) {
            stopRecord();
        }
        if (audioOn) {
            setAudio(false);
        }
        if (videoState == MediaState.RUNNING || videoState == MediaState.STARTED) {
            video(MediaState.STOPPED);
        }
    }

    public void setAudio(final boolean on) {
        if (on && videoState != MediaState.RUNNING) {
            report(new Runnable() {
                public void run() {
                    if (listener != null) listener.onAudioState(MediaState.START_FAIL);
                }
            });
            return;
        }
        audioOn = on;
        report(new Runnable() {
            public void run() {
                if (listener != null) listener.onAudioState(on ? MediaState.STARTED : MediaState.STOPPED);
            }
        });
    }

    public void startRecord(final String path) {
        if (videoState != MediaState.RUNNING) {
            record(MediaState.START_FAIL, path, "video not running");
            return;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        } catch (IOException e) {
            record(MediaState.START_FAIL, path, e.getMessage());
            return;
        }
        recordPath = path;
        record(MediaState.STARTED, path, "");
    }

    public void stopRecord() {
        String path = recordPath;
        if (path == null) {
            record(MediaState.STOP_FAIL, null, "not recording");
            return;
        }
        recordPath = null;
        record(MediaState.IDLE, path, "");
    }

    public void capture(final String path) {
        if (videoState != MediaState.RUNNING) {
            capture(MediaState.START_FAIL, path);
            return;
        }
        capture(MediaState.STARTED, path);
        int w = getWidth() > 0 ? getWidth() : Math.max(videoWidth, 1);
        int h = getHeight() > 0 ? getHeight() : Math.max(videoHeight, 1);
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        try {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            capture(MediaState.START_FAIL, path);
            return;
        }
        capture(MediaState.IDLE, path);
    }

    public void release() {
        stop();
        dataSource = null;
        videoState = MediaState.IDLE;
    }

    private void video(final MediaState state) {
        videoState = state;
        final String source = dataSource;
        report(new Runnable() {
            public void run() {
                if (listener != null) listener.onVideoState(source, state);
            }
        });
    }

    private void record(final MediaState state, final String path, final String msg) {
        report(new Runnable() {
            public void run() {
                if (listener != null) listener.onRecordState(state, path, msg);
            }
        });
    }

    private void capture(final MediaState state, final String path) {
        report(new Runnable() {
            public void run() {
                if (listener != null) listener.onCaptureState(state, path);
            }
        });
    }

    private void report(Runnable action) {
        main.post(action);
    }
}
