/*
 * Custom view that stores a progress value and a maximum and paints a filled rectangle whose width
 * is the progress share of the view's width; each setter asks for a redraw.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar that fills from the left as progress goes from 0 to max.
 */
public class ProgressBarDeterminate extends View {
    private final Paint paint = new Paint();
    private int max = 100;
    private int progress;

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to [0, max]: with max 100, 150 becomes 100 and -5 becomes 0. setMax does not
        // re-clamp a stored value.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of zero or less draws nothing and avoids dividing by zero. Width 200, progress 30,
        // max 100 paints 60 px.
        if (max > 0) {
            canvas.drawRect(0, 0, getWidth() * (float) progress / max, getHeight(), paint);
        }
    }
}
