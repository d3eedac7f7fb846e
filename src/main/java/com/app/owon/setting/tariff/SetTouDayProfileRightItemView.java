package com.app.owon.setting.tariff;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Right half of a day-profile row: the name of the price the period uses, after a dot in the
 * price's colour. Selected (while the colour box is pressed) it is drawn highlighted.
 */
public class SetTouDayProfileRightItemView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFFCCCCCC;

    public SetTouDayProfileRightItemView(Context context) {
        super(context);
        init();
    }

    public SetTouDayProfileRightItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPadding((int) (getTextSize() * 1.6f), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 0.5f : 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        float r = getTextSize() / 2f;
        canvas.drawCircle(r + 2, getHeight() / 2f, r, paint);
        super.onDraw(canvas);
    }
}
