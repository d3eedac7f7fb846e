/*
 * Places three inflated children side by side at fixed sizes taken from dimens. The left child is
 * leftWidth wide, the centre child is exactly the display width, and the right child is rightWidth
 * wide; all three are centerHeight tall. The group measures itself as display width by
 * centerHeight. At offset 0 only the centre is in view, with the left child just before it and the
 * right child just after it. The slide methods change offset and request a layout, which shifts
 * all three children together.
 */
package com.app.owon.setting.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.CVMOREHOME.R;

/**
 * Price row with the same three parts as TouDayProfileLayout: the delete mark on the left, the
 * label, price and unit one screen wide in the middle, the delete button on the right. The slide
 * methods move the three parts together.
 */
public class SetTouPriceItemView extends ViewGroup {
    private int leftWidth;
    private int centerHeight;
    private int rightWidth;
    private int screenWidth;

    private View leftView;
    private View centerView;
    private View rightView;

    /** Offset of the row: 0 reset, leftWidth slid right, -rightWidth slid left. */
    private int offset;

    public SetTouPriceItemView(Context context) {
        super(context);
        initViews(context);
    }

    public SetTouPriceItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
        leftView = LayoutInflater.from(context).inflate(R.layout.tou_set_price_item_left, this, false);
        centerView = LayoutInflater.from(context).inflate(R.layout.tou_set_price_item_center, this, false);
        rightView = LayoutInflater.from(context).inflate(R.layout.tou_set_price_item_right, this, false);
        addView(leftView, 0);
        addView(centerView, 1);
        addView(rightView, 2);
        // getDimension returns pixels as a float, and the cast drops the fraction.
        centerHeight = (int) context.getResources().getDimension(R.dimen.tou_set_price_item_center_1);
        leftWidth = (int) context.getResources().getDimension(R.dimen.tou_set_price_item_left_1);
        rightWidth = (int) context.getResources().getDimension(R.dimen.tou_set_price_item_right_1);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Uses the default display's full width rather than the width the parent offers.
        screenWidth = dm.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are not used; each size is forced with EXACTLY.
        int height = MeasureSpec.makeMeasureSpec(centerHeight, MeasureSpec.EXACTLY);
        measureChild(leftView, MeasureSpec.makeMeasureSpec(leftWidth, MeasureSpec.EXACTLY), height);
        measureChild(centerView, MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), height);
        measureChild(rightView, MeasureSpec.makeMeasureSpec(rightWidth, MeasureSpec.EXACTLY), height);
        setMeasuredDimension(screenWidth, centerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With leftWidth 120 and offset 120, the left child spans 0 to 120 and the centre starts
        // at 120, so the delete mark comes into view. With offset -rightWidth, the right child
        // ends at screenWidth.
        leftView.layout(offset - leftWidth, 0, offset, centerHeight);
        centerView.layout(offset, 0, offset + screenWidth, centerHeight);
        rightView.layout(offset + screenWidth, 0, offset + screenWidth + rightWidth, centerHeight);
    }

    public void slideLeft() {
        offset = -rightWidth;
        // requestLayout makes onLayout run again with the new offset, so the parts jump straight
        // to their new place.
        requestLayout();
    }

    public void slideRight() {
        offset = leftWidth;
        requestLayout();
    }

    public void resetLayout() {
        offset = 0;
        requestLayout();
    }
}
