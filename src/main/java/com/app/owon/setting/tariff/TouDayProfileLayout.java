/*
 * Lays out a row of three inflated items: a left strip of leftWidth, a center item exactly as wide
 * as the display, and a right strip of rightWidth, all centerHeight tall. The view measures itself
 * to the sum of the three widths and places each child from six stored start/end x values rather
 * than from its own bounds. slideLeft, slideRight and resetLayout move the row by rewriting those
 * values and calling requestLayout. Sizes come from dimension resources and the display width, all
 * read once in initViews, which both constructors call.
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

public class TouDayProfileLayout extends ViewGroup{
    private Context context;

    /**
     * Pixel sizes from dimension resources; getDimension returns a float and the cast drops the
     * fraction, so 120.75 becomes 120.
     */
    private int leftWidth;
    private int centerHeight;
    private int rightWidth;
    /**
     * Width of the default display in pixels, read at construction; the center item is exactly
     * this wide and every position below is derived from it.
     */
    private int screenWidth;

    View leftView;//左边部分的item
    View centerView;//中间部分的item
    View rightView;//右边部分的item

    /*
     * | <-1左边部分-> | <-2中心部位-> | <-3右边部分-> |
     * */
    private int leftStart,leftEnd;          //左边控件的 启点和终点
    private int centerStart,centerEnd;      //中心控件的 启点和终点
    private int rightStart,rightEnd;        //右边控件的 启点和终点

    public TouDayProfileLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TouDayProfileLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    private void initViews() {
        centerView = LayoutInflater.from(context).inflate(R.layout.tou_set_day_profile_item_center,null,false);
        leftView = LayoutInflater.from(context).inflate(R.layout.tou_set_price_item_left,null,false);
        rightView = LayoutInflater.from(context).inflate(R.layout.tou_set_price_item_right,null,false);
        // The index order makes the children 0 left, 1 center, 2 right; onMeasure and onLayout
        // reach them through the fields, not by index.
        addView(leftView,0);
        addView(centerView,1);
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
        // The view's own size is all three widths side by side, e.g. 200 + 1080 + 300 = 1580 for
        // left 200, display 1080 and right 300, and exactly centerHeight tall; the incoming specs
        // are not used.
        int width = MeasureSpec.makeMeasureSpec(screenWidth + leftWidth + rightWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(centerHeight, MeasureSpec.EXACTLY);

        // measureChild merges each spec with the child's layout params, which come from addView's
        // defaults because inflate had no root; onLayout sets the final bounds either way.
        measureChild(leftView,MeasureSpec.makeMeasureSpec(leftWidth,MeasureSpec.EXACTLY),height);
        measureChild(centerView,MeasureSpec.makeMeasureSpec(screenWidth,MeasureSpec.EXACTLY),height);
        measureChild(rightView,MeasureSpec.makeMeasureSpec(rightWidth,MeasureSpec.EXACTLY),height);
        // The center layout must be a ViewGroup with at least three children; its first and third
        // are measured again at half the display width, e.g. 540 of 1080, which replaces the sizes
        // the center's own measure pass gave them.
        ViewGroup centerLayout = (ViewGroup)centerView;
        centerLayout.getChildAt(0).measure(MeasureSpec.makeMeasureSpec(screenWidth/2,MeasureSpec.EXACTLY),height);
        centerLayout.getChildAt(2).measure(MeasureSpec.makeMeasureSpec(screenWidth/2,MeasureSpec.EXACTLY),height);

        // With both specs EXACTLY, the default measurement records exactly these sizes.
        super.onMeasure(width,height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children take the stored x ranges in this view's coordinates, from top 0 to
        // centerHeight; the l, t, r, b arguments are ignored.
        leftView.layout(leftStart,0,leftEnd,centerHeight);
        centerView.layout(centerStart,0,centerEnd,centerHeight);
        rightView.layout(rightStart,0,rightEnd,centerHeight);
    }

    private int getScreenWidth(){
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
        // Shifts all three by -rightWidth so the right strip ends at screenWidth: with left 200,
        // display 1080 and right 300, left spans -500..-300, center -300..780 and right 780..1080.
        leftStart = -(leftWidth + rightWidth);
        leftEnd = - rightWidth;
        centerStart = - rightWidth;
        centerEnd = screenWidth - rightWidth;

        rightStart = screenWidth - rightWidth;
        rightEnd = screenWidth;

        // The children take the new bounds in the layout pass this asks for.
        requestLayout();
    }

    public void resetLayout(){
        // Restores the construction positions: left -leftWidth..0, center 0..screenWidth, right
        // screenWidth..screenWidth+rightWidth.
        leftStart = - leftWidth;
        leftEnd = 0;
        centerStart = 0;
        centerEnd = screenWidth;

        rightStart = screenWidth;
        rightEnd = screenWidth + rightWidth;

        requestLayout();
    }

    public void slideRight(){
        // Shifts all three by +leftWidth so the left strip starts at 0: with the same sizes, left
        // 0..200, center 200..1280 and right 1280..1580.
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
