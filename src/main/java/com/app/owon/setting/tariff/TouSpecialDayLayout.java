/*
 * Lays out a three-part row: an inflated special-day item as wide as the display, flanked by a
 * left strip and a right strip whose widths come from dimension resources, all one height.
 * Children are positioned from six stored start/end x values. slideLeft, slideRight and
 * resetLayout rewrite those values and call requestLayout, and the row moves only on the layout
 * pass that follows. The view reports its width as the sum of all three parts; in the reset state
 * only the center falls within 0..screenWidth.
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

public class TouSpecialDayLayout extends ViewGroup{
    private Context context;

    private int leftWidth;
    /**
     * centerHeight is both the measured height of the view and the bottom edge of every child; the
     * cast from getDimension's float truncates, e.g. 56.5 to 56.
     */
    private int centerHeight;
    private int rightWidth;
    private int screenWidth;

    View leftView;//左边部分的item
    View specialDayView;//中间部分的item
    View rightView;//右边部分的item

    /*
     * | <-1左边部分-> | <-2中心部位-> | <-3右边部分-> |
     * */
    private int leftStart,leftEnd;          //左边控件的 启点和终点
    /**
     * Each pair is an x range in this view's coordinates, and the three ranges always abut: the
     * left end equals the center start and the center end equals the right start.
     */
    private int centerStart,centerEnd;      //中心控件的 启点和终点
    private int rightStart,rightEnd;        //右边控件的 启点和终点

    public TouSpecialDayLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TouSpecialDayLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    private void initViews() {
        specialDayView = LayoutInflater.from(context).inflate(R.layout.tou_set_apply_day_profile_special_day_item,null,false);
        leftView = LayoutInflater.from(context).inflate(R.layout.tou_set_price_item_left,null,false);
        rightView = LayoutInflater.from(context).inflate(R.layout.tou_set_price_item_right,null,false);
        addView(leftView,0);
        addView(specialDayView,1);
        addView(rightView,2);

        centerHeight = (int) context.getResources().getDimension(R.dimen.tou_set_price_item_center_1);
        leftWidth = (int) context.getResources().getDimension(R.dimen.tou_set_price_item_left_1);
        rightWidth = (int) context.getResources().getDimension(R.dimen.tou_set_price_item_right_1);
        screenWidth = getScreenWidth();

        //默认初始化时 的启点和终点
        leftStart = - leftWidth;
        centerStart = 0;

        leftEnd = 0;
        centerEnd = screenWidth;

        rightStart = screenWidth;
        rightEnd = screenWidth + rightWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is the three parts summed, e.g. 200 + 1080 + 300 = 1580, and the height
        // spec is centerHeight; both are EXACTLY, so the incoming specs have no effect.
        int width = MeasureSpec.makeMeasureSpec(screenWidth + leftWidth + rightWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(centerHeight, MeasureSpec.EXACTLY);

        // Only the three direct children are measured here; the special-day item's own children
        // are left to its own measure pass.
        measureChild(leftView,MeasureSpec.makeMeasureSpec(leftWidth,MeasureSpec.EXACTLY),height);
        measureChild(specialDayView,MeasureSpec.makeMeasureSpec(screenWidth,MeasureSpec.EXACTLY),height);
        measureChild(rightView,MeasureSpec.makeMeasureSpec(rightWidth,MeasureSpec.EXACTLY),height);

        super.onMeasure(width,height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l, t, r, b arguments are ignored; bounds come only from the stored ranges.
        leftView.layout(leftStart,0,leftEnd,centerHeight);
        specialDayView.layout(centerStart,0,centerEnd,centerHeight);
        rightView.layout(rightStart,0,rightEnd,centerHeight);
    }

    private int getScreenWidth(){
        // Reads the default display's width in pixels; initViews calls this once and stores the
        // result.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }
    /*
     * 左边控件的 启点和终点
     * 中心控件的 启点和终点
     * 右边控件的 启点和终点
     * 根据 具体的 状态位 重置 点坐标的位置
     * */
    public void slideLeft(){
        // Moves everything left by rightWidth: with left 200, display 1080 and right 300 this
        // gives -500..-300, -300..780 and 780..1080, so the right strip's end meets screenWidth.
        leftStart = -(leftWidth + rightWidth);
        leftEnd = - rightWidth;
        centerStart = - rightWidth;
        centerEnd = screenWidth - rightWidth;

        rightStart = screenWidth - rightWidth;
        rightEnd = screenWidth;

        // The children move in the layout pass this asks for.
        requestLayout();
    }

    public void resetLayout(){
        // Back to the construction ranges, with the center at 0..screenWidth.
        leftStart = - leftWidth;
        leftEnd = 0;
        centerStart = 0;
        centerEnd = screenWidth;

        rightStart = screenWidth;
        rightEnd = screenWidth + rightWidth;

        requestLayout();
    }

    public void slideRight(){
        // Moves everything right by leftWidth: the same sizes give 0..200, 200..1280 and
        // 1280..1580.
        leftStart = 0;
        leftEnd = leftWidth;
        centerStart = leftWidth;
        centerEnd = leftWidth + screenWidth;

        rightStart = leftWidth + screenWidth;
        rightEnd = leftWidth + screenWidth + rightWidth;

        requestLayout();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
