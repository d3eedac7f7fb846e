/*
 * A custom Android view that draws a dial bitmap with a rotating needle, a horizontal strip inside
 * the dial holding a scrolling line chart of recent power samples, and the current power as text
 * followed by "kW". Each updatePower call stores the reading and posts addSampleTask to the main
 * thread. That task trims the sample lists, appends the new sample and hands a RotationAnimator to
 * a single-thread executor. The animator sends twenty timed messages to animationHandler, which
 * turns the needle, scrolls the chart and redraws. setPointValues replaces the history in bulk, a
 * tap on the strip opens InstantaneousPowerActivity with the kept readings, and release ends the
 * work.
 */
package com.app.owon.cad.realtime;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.CVMOREHOME.R;
import com.app.owon.dialog.DensityUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import owon.sdk.entity.InstantaneousPowerBean;
import owon.sdk.entity.RealtimePointBean;

public class RealtimeWatchView extends View {

    /**
     * Pixels taken off the shorter side of the view before the dial square is sized, so the dial
     * never touches the edges.
     */
    private static final int VIEW_MARGIN = 20;

    private Bitmap dialBitmap;
    private Bitmap cursorBitmap;
    private Bitmap baseDialBitmap, baseCursorBitmap;

    /**
     * Point inside the cursor bitmap that is placed on the dial centre, which makes it the pivot
     * of the needle; onSizeChanged rescales it from the base values.
     */
    private int cursorOffsetX = 14,cursorOffsetY = 10;
    private final int baseCursorOffsetX = 14, baseCursorOffsetY = 10;
    private double scale;

    private Paint dialPaint;

    /**
     * These start as coordinates on a 481-pixel-wide artwork, are converted to decoded-bitmap
     * pixels in initResources, and are then turned into view coordinates in onSizeChanged.
     */
    private int plotTop = 276,plotBottom = 377,graphHeight,dialDiameter = 457,graphSize;
    private int basePlotTop, basePlotBottom, baseDialDiameter;

    private int squareLeft,squareTop;
    private int viewWidth,viewHeight;
    private ArrayList<PowerSample> historyPoints = new ArrayList<>();
    private ArrayList<PowerSample> chartPoints = new ArrayList<>();
    private ArrayList<InstantaneousPowerBean> powerBeans = new ArrayList<>();
    private static final int POINT_SPACING = 40;
    private int gridSpacing ;
    /**
     * Latest reading, read by addSampleTask and by RotationAnimator to work out the needle target.
     */
    private double currentPower = 0.0;private long currentTime = 0;
    private String displayText = "00.00";
    /**
     * Needle rotation in degrees around the view centre; a power p targets p*7.5-180, so 0 kW
     * gives -180 and 24 kW gives 0.
     */
    private float needleAngle = -180.0f;
    private float touchDownX,touchDownY;

    /**
     * MSG_ROTATE marks a rotation step, and MSG_FINISH_FLAG in arg1 marks the last step of an
     * animation.
     */
    private static final int MSG_ROTATE = 654321;
    private static final int MSG_FINISH_FLAG = 123456;

    /**
     * Horizontal shift added to every sample x; it drops by 40 per sample, which is exactly one
     * POINT_SPACING, so the chart scrolls one slot each time.
     */
    private float chartOffsetX = 0;private int dialOriginalWidth;
    /**
     * Having one worker thread makes animations run one after another instead of interleaving
     * their messages.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler = new Handler();
    private int pointIndex = 1;
    /**
     * Runs on the main thread. Trimming before appending caps history and powerBeans at 32 entries
     * and chartPoints at 16.
     */
    private Runnable addSampleTask = new Runnable() {
        @Override
        public void run() {
            // 1. 调整历史点列表（保持最多32个点）
            if (historyPoints.size() > 31) {
                historyPoints.remove(0); // 移除最老的历史点
            }
            if(powerBeans.size() > 31){
                powerBeans.remove(0);
            }

            // 3.更新图表点列表（保持最多16个点，用于显示）
            if (chartPoints.size() > 15) {
                chartPoints.remove(0); // 移除最老的图表点
            }

            // 4. 添加新点到各个列表
            pointIndex ++;
            // pointIndex grows by one per sample, so x grows by 40; for example, the second sample
            // ever gets x = 2*40 = 80.
            historyPoints.add(new PowerSample(pointIndex  * POINT_SPACING, currentPower));
            chartPoints.add(new PowerSample(pointIndex  * POINT_SPACING, currentPower));
            powerBeans.add(new InstantaneousPowerBean(currentPower, currentTime));

            // 使用线程池执行旋转动画
            executor.execute(new RotationAnimator());
            // 6. 移除任务
            handler.removeCallbacks(addSampleTask);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * needleAngle and chartOffsetX are only changed on that thread.
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_ROTATE){
                needleAngle += (float)msg.obj;
                // Twenty steps of 2 pixels move the chart 40, matching the x gap between samples.
                chartOffsetX = chartOffsetX - 2F;
                if(msg.arg1 == MSG_FINISH_FLAG){
                    // The last step sets the exact target angle so float error from twenty
                    // additions does not build up.
                    needleAngle = (float) (currentPower*7.5-180);
                }
                invalidate();
            }
        }
    };

    public RealtimeWatchView(Context context) {
        super(context);
        // 添加硬件加速兼容性设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering is kept so the circle clipPath in drawDialFace is drawn the same
            // way on every supported device.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        this.context = context;
        initResources(context);
    }

    public RealtimeWatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 添加硬件加速兼容性设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        this.context = context;
        initResources(context);
    }

    private Context context;private Typeface typeface;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN is what makes the view receive the later ACTION_UP.
        if(event.getAction() ==  MotionEvent.ACTION_DOWN){
            touchDownX = event.getX();
            touchDownY = event.getY();
            return true;
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            // Only the press point is tested against the chart strip, which spans the dial square
            // horizontally and plotTop to plotBottom vertically.
            if(touchDownX >= squareLeft && touchDownX <= squareLeft + graphSize && touchDownY >= plotTop && touchDownY <= plotBottom ){
                if(powerBeans.size() > 0){
                    Intent intent = new Intent(context,InstantaneousPowerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("instantaneousPowers",powerBeans);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * After this the executor takes no more tasks, so updatePower must not be called again.
     */
    public void release(){
        dialBitmap.recycle();
        executor.shutdown();
    }

    private void initResources(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Kelson Sans Regular.ttf");

        dialBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.time_circle);
        baseDialBitmap = dialBitmap;
        dialOriginalWidth = dialBitmap.getWidth();
        // Ratio of the decoded bitmap width to the 481-pixel artwork; for example, a 962-pixel
        // bitmap gives 2, turning plotTop 276 into 552 and plotBottom 377 into 754.
        double dialOriginalScale = dialOriginalWidth * 1D / 481D;

        plotTop = (int) (plotTop * dialOriginalScale);
        plotBottom = (int) (plotBottom * dialOriginalScale);

        graphHeight = plotBottom - plotTop - DensityUtil.dp2px(context,16);
        gridSpacing = graphHeight / 24;
        dialDiameter = (int) (dialDiameter * dialOriginalScale);
        basePlotTop = plotTop;
        basePlotBottom = plotBottom;
        baseDialDiameter = dialDiameter;

        cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor);
        baseCursorBitmap = cursorBitmap;

        dialPaint = new Paint();
        dialPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;

        // For example, a 1080x1200 view gives graphSize 1080-20 = 1060, squareLeft 10 and
        // squareTop 70.
        if(w > h){
            this.graphSize = h;
        }else{
            this.graphSize = w;
        }

        this.graphSize -= VIEW_MARGIN;

        this.squareLeft = (w - graphSize) / 2;
        this.squareTop = (h - graphSize) / 2;

        this.dialBitmap = Bitmap.createScaledBitmap(this.baseDialBitmap,graphSize,graphSize,true);

        // Ratio of the on-screen dial to the decoded bitmap; all base coordinates below are
        // multiplied by it.
        this.scale = this.dialBitmap.getWidth() * 1D / dialOriginalWidth;

        cursorOffsetX = (int) (baseCursorOffsetX * this.scale);
        cursorOffsetY = (int) (baseCursorOffsetY * this.scale);

        // 高度按缩放前的上边界计算
        int oldPlotTop = basePlotTop;
        plotTop = squareTop + (int) (basePlotTop * this.scale);
        // The strip height is scaled on its own and added to the new top, so it keeps its
        // proportion to the dial.
        plotBottom = plotTop + (int)((basePlotBottom - oldPlotTop) * this.scale);
        dialDiameter = (int) (baseDialDiameter * this.scale);


        cursorBitmap = Bitmap.createScaledBitmap(baseCursorBitmap,(int) (baseCursorBitmap.getWidth() * scale),(int) (baseCursorBitmap.getHeight() * scale),true);
        // Resets the chart scroll so new samples start near the right side of the strip.
        chartOffsetX = graphSize - DensityUtil.dp2px(context,53);
        graphHeight = plotBottom - plotTop - DensityUtil.dp2px(context,16);
        gridSpacing = graphHeight / 24;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 1. 绘制旋转的时间钟表盘
        canvas.drawBitmap(dialBitmap,squareLeft,squareTop, null);
        canvas.save();
        // Rotating the canvas around the view centre, which is also the dial centre, turns the
        // needle without making a rotated bitmap.
        canvas.rotate(needleAngle,viewWidth / 2,viewHeight / 2);
        canvas.drawBitmap(cursorBitmap, squareLeft + dialBitmap.getWidth() / 2 - cursorOffsetX, squareTop + dialBitmap.getHeight() / 2 - cursorOffsetY, dialPaint);
        canvas.restore();
        // Drawn after the needle, so the chart strip covers the part of the needle that crosses
        // it.
        drawDialFace(canvas);

        // 3. 绘制显示值
        drawValueText(canvas);

        super.onDraw(canvas);
    }

    private void drawValueText(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dp2px(context,25) );
        textPaint.setTypeface(typeface);

        Rect keyValueBounds = new Rect();
        textPaint.getTextBounds(displayText,0,displayText.length(),keyValueBounds);

        Paint labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(DensityUtil.dp2px(context,20));
        labelPaint.setTypeface(typeface);
        Rect labelBounds = new Rect();
        labelPaint.getTextBounds("kW",0,"kW".length(),labelBounds);

        int labelWidth = Math.abs(labelBounds.right);

        // Half the view width, used as the horizontal centre of the value and unit pair.
        int verticalCenter =  this.viewWidth / 2;
        // Baseline set about halfway between the strip bottom and the view bottom, using the
        // height of the value text.
        int top = this.plotBottom + (this.viewHeight - this.plotBottom - Math.abs(keyValueBounds.bottom))  / 2;
        // Starts the text so that value, a 5-pixel gap and "kW" together are centred.
        int left = verticalCenter - (Math.abs(keyValueBounds.right) + 5 + labelWidth) / 2;

        canvas.drawText(displayText,left,top, textPaint);
        // Moves the "kW" baseline by the difference in the bottoms of the two text bounds so the
        // smaller label lines up with the bottom of the value.
        canvas.drawText("kW", left + Math.abs(keyValueBounds.right) + 5, top + (Math.abs(keyValueBounds.bottom) - Math.abs(labelBounds.bottom)), labelPaint);
    }

    /**
     * The circle clip keeps the strip background and waveform inside the round dial face; save and
     * restore keep the clip from reaching later drawing.
     */
    private void drawDialFace(Canvas canvas) {
        canvas.save();

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.base_background));

        Path circlePath = new Path();
        circlePath.addCircle(this.viewWidth / 2,this.viewHeight / 2,dialDiameter / 2, Path.Direction.CW);
        canvas.clipPath(circlePath, Region.Op.INTERSECT);
        canvas.drawRect(this.squareLeft, plotTop, this.squareLeft + this.graphSize, plotBottom, paint);
        // 4. 绘制波形
        drawWaveform(canvas);
        canvas.restore();
    }

    private void drawWaveform(Canvas canvas) {
        Paint paint = new Paint();
        RectF borderRect = new RectF(this.squareLeft, this.plotTop, this.squareLeft + this.graphSize,this.plotBottom);

        canvas.clipRect(borderRect);

        paint.setColor(getResources().getColor(R.color.orange));

        // 网格线画笔
        Paint gridPaint = new Paint();
        gridPaint.setColor(paint.getColor());
        gridPaint.setStrokeWidth(DensityUtil.dp2px(getContext(),1));
        gridPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dp2px(getContext(),3), DensityUtil.dp2px(getContext(),6), 3}, DensityUtil.dp2px(getContext(),3)));

        // 实时曲线画笔
        Paint plotPaint = new Paint();
        plotPaint.setStyle(Paint.Style.STROKE);
        plotPaint.setColor(paint.getColor());
        plotPaint.setStrokeWidth(2);

        // 绘制动态点
        Path path = new Path();
        // Overwrites the graphHeight/24 spacing set elsewhere; here twelve slices of the strip
        // height are used.
        this.gridSpacing = this.graphHeight / 12;
        double maxPower = 2.4, minPower = 0;

        if (chartPoints.size() > 0) {
            double max = maxPower(chartPoints);
            minPower = minPower(chartPoints);
            // The name is misleading: this is one tenth of the min-to-max range, so the highest
            // sample comes out at 10 spacings, or 10/12 of graphHeight, above the lowest.
            maxPower =  new BigDecimal((max - minPower)).divide(new BigDecimal(10)).doubleValue();;
        }
        // With all samples equal the range is 0, and this avoids dividing by zero; each sample
        // then has power-min = 0 and sits on the baseline.
        if(maxPower == 0){
            maxPower = 2.4;
        }
        for (int i = 0; i < chartPoints.size(); i++) {
            PowerSample examplePoint1 = chartPoints.get(i);
            float xPos1 = (float)(examplePoint1.x + chartOffsetX);

            // For example, samples 1.0 and 2.0 give min 1 and divisor 0.1, so 2.0 scales to 10 and
            // 1.0 scales to 0.
            double powerScale = new BigDecimal((examplePoint1.power - minPower)).divide(new BigDecimal(maxPower), 3, BigDecimal.ROUND_HALF_UP).doubleValue();
            double graphPixelH = new BigDecimal(gridSpacing).multiply(new BigDecimal(powerScale)).doubleValue();
            // Higher power means a smaller y; the baseline sits 8 dp above the strip bottom, plus
            // 8 pixels.
            float YPointOffset = (float) (((this.graphHeight - graphPixelH - DensityUtil.dp2px(context,8)) + plotTop + 8));

            // Dashed drop line from each point downward, cut off by the strip clip.
            canvas.drawLine(xPos1, YPointOffset, xPos1, this.viewHeight, gridPaint);
            // 绘制数据点圆圈
            canvas.drawCircle(xPos1, YPointOffset, 2, plotPaint);

            if (i == 0) {
                path.moveTo(xPos1, YPointOffset);
            }
            path.lineTo(xPos1, YPointOffset);
        }
        canvas.drawPath(path, plotPaint);
    }

    /**
     * Needs at least one point; drawWaveform only calls it when chartPoints is not empty.
     */
    private double maxPower(List<PowerSample> points) {
        double max = points.get(0).power;

        for (int i = 1; i < points.size(); i++) {
            if(max < points.get(i).power){
                max = points.get(i).power;
            }
        }
        return max;
    }
    private double minPower(List<PowerSample> points) {
        double min = points.get(0).power;

        for (int i = 1; i < points.size(); i++) {
            if(min > points.get(i).power){
                min = points.get(i).power;
            }
        }
        return min;
    }

    public void updatePower(double power, long time) {
        // Pattern "00.00" pads to two integer digits and rounds to two decimals, so 3.456 shows as
        // "03.46".
        DecimalFormat df = new DecimalFormat("00.00");
        this.currentPower = power;
        this.currentTime = time;
        this.displayText = df.format(power); // 显示两位小数

        // 触发动态点添加和旋转
        handler.post(addSampleTask);
    }

    /**
     * Replaces all three lists, with no trimming, and scrolls one spacing per point without
     * animating the needle.
     */
    public void setPointValues(RealtimePointBean realtimePointBean) {

        this.powerBeans.clear();
        this.historyPoints.clear();
        this.chartPoints.clear();

        for (int i = 0; i < realtimePointBean.getLength(); i++) {
            pointIndex ++;
            chartOffsetX -= POINT_SPACING;
            powerBeans.add(new InstantaneousPowerBean(realtimePointBean.getPower()[i], realtimePointBean.getTime()[i]));
            historyPoints.add(new PowerSample(POINT_SPACING * pointIndex, realtimePointBean.getPower()[i]));
            chartPoints.add(new PowerSample(POINT_SPACING * pointIndex, realtimePointBean.getPower()[i]));
        }

    }

    /**
     * x is the unscrolled chart position; drawWaveform adds chartOffsetX to it.
     */
    private class PowerSample {
        public double x;
        public double power;

        public PowerSample(double x, double power) {
            this.x = x;
            this.power = power;
        }
    }

    public static class IndexLabel {
        public int index;
        public String text;

        public IndexLabel(int index, String text) {
            this.index = index;
            this.text = text;
        }
    }

    class RotationAnimator implements Runnable {

        private int step = 0;
        private float stepAngle = 0f;

        public RotationAnimator() {
            // Computed on the main thread when queued: the gap from the current angle to the
            // target, split into 20 steps; from -180 to 2 kW (-165) each step is 0.75 degrees.
            stepAngle = (float) ((currentPower * 7.5 - 180 - needleAngle) / 20);
        }

        @Override
        public void run() {
            while (step < 20) {
                try {
                    step ++;
                    Message message = new Message();
                    message.what = MSG_ROTATE;
                    message.obj = stepAngle;
                    if(step == 20){
                        message.arg1 = MSG_FINISH_FLAG;
                    }
                    animationHandler.sendMessage(message);
                    // Sleeping 10 ms between steps makes the whole sweep last about 200 ms.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
