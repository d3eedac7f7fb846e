package com.app.owon.setting.tariff;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import owon.sdk.entity.TouTimePeriodBean;

/**
 * A filled colour circle (price colour in the price pop-up list), or, once given the periods of a
 * day profile, a 24-hour ring with one coloured arc per period. refresh() redraws it after the
 * periods change.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int color = 0xFFCCCCCC;
    private List<TouTimePeriodBean> periods;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setPeriods(List<TouTimePeriodBean> periods) {
        this.periods = periods;
        invalidate();
    }

    public List<TouTimePeriodBean> getPeriods() {
        return periods;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (periods == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(cx, cy, size / 2f, paint);
            return;
        }
        // Minute 0 is at the top; 1440 minutes make the full turn.
        float stroke = size / 6f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        oval.set(cx - size / 2f + stroke / 2f, cy - size / 2f + stroke / 2f,
                cx + size / 2f - stroke / 2f, cy + size / 2f - stroke / 2f);
        for (TouTimePeriodBean period : periods) {
            paint.setColor(period.getColor());
            float start = period.getStartTime() * 360f / 1440f - 90f;
            float sweep = (period.getEndTime() - period.getStartTime()) * 360f / 1440f;
            canvas.drawArc(oval, start, sweep, false, paint);
        }
    }
}
