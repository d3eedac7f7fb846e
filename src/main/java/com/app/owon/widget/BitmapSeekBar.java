/*
 * A horizontal slider built from two images that are read from layout attributes. The track is
 * scaled to the view's width minus its height and to half its height, and the thumb is a square as
 * tall as the view. onMeasure rescales the images, clamps value into min..max and turns it into
 * thumbCenterX, which onDraw uses to place the thumb. Touches move thumbCenterX directly. Only on
 * release is the position turned back into an integer value, and the listener is told when that
 * value differs.
 */
package com.app.owon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.res.ResourceIds;

public class BitmapSeekBar extends View {
    int measuredWidth;
    int measuredHeight;
    Context context;

    Bitmap trackBitmap;
    Bitmap thumbBitmap;

    private Bitmap trackSource;
    private Bitmap thumbSource;
    private int scaledWidth = -1;
    private int scaledHeight = -1;

    private Paint paint = new Paint();

    private int max = 10;
    private int min = 0;
    private int value = 21;
    
    float thumbCenterX = 0;
    
    private SelectCallback valueListener;

    public BitmapSeekBar(Context context) {
        super(context);
    }

    public BitmapSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attribute index 0 holds the track image and index 1 the thumb image.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.VideoPlaybackSeekBar, 0, 0);
        try {
            trackBitmap = BitmapFactory.decodeResource(this.getResources(), array.getResourceId(0, 0));
            thumbBitmap = BitmapFactory.decodeResource(this.getResources(), array.getResourceId(1, 0));
        } finally {
            array.recycle();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	context = context;
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        
        // Rescaled from the decoded images when the usable size changes. For 400×40 the track is
        // 360×20 drawn at (20,10) and the thumb is 40×40.
        if (trackSource == null) trackSource = trackBitmap;
        if (thumbSource == null) thumbSource = thumbBitmap;
        // The height must be at least 2 so the track height h/2 is nonzero, and the width must
        // exceed the height so the track width w − h is positive. Scaling is skipped when the size
        // matches the last scale. It always starts from the first decoded images, so repeated
        // resizes do not compound.
        if (measuredWidth > measuredHeight && measuredHeight >= 2
                && (measuredWidth != scaledWidth || measuredHeight != scaledHeight)) {
            trackBitmap = Bitmap.createScaledBitmap(trackSource, measuredWidth-measuredHeight, measuredHeight/2, true);
            thumbBitmap = Bitmap.createScaledBitmap(thumbSource, measuredHeight, measuredHeight, true);
            scaledWidth = measuredWidth;
            scaledHeight = measuredHeight;
        }
        
        // value is kept within min and max here.
        if (value < min){
        	value = min;
        } else if (value > max){
        	value = max;
        }
        
        // Maps value onto the track, offset by half the height because the track starts at x =
        // h/2. With 400×40, min 0, max 10 and value 5 this gives 0.5 × 360 + 20 = 200.
        thumbCenterX = ((float)(value-min)/ (float)(max-min)) * trackBitmap.getWidth()+measuredHeight/2f;
        
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track sits h/2 from the left and h/4 from the top, which centres its h/2 height
        // vertically.
        canvas.drawBitmap(trackBitmap, measuredHeight/2, measuredHeight/4, null);
        // The thumb's left edge is half its width to the left of thumbCenterX, so thumbCenterX is
        // its centre.
        canvas.drawBitmap(thumbBitmap, thumbCenterX - measuredHeight/2, 0, null);
        
    }
    /**
     * touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action is consumed by returning true so that MOVE and UP keep arriving. The stored
        // value changes only on UP.
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            setThumbPosition(event.getX());
            break;
        case MotionEvent.ACTION_MOVE:
            setThumbPosition(event.getX());
            break;
        case MotionEvent.ACTION_UP:
            setThumbPosition(event.getX());
            // Inverse of the mapping in onMeasure, truncated toward zero. With 400×40, a release
            // at x = 110 gives (110 − 20) / 360 × 10 = 2.5, so value 2.
            int newValue = ((int) ((thumbCenterX-measuredHeight/2)/trackBitmap.getWidth() * (max-min))) + min;
            if( newValue != value){
            	value = newValue;
            	notifyValueChanged();
            }
            break;
        default:
            break;
        }
        return true;
    }
    
    /**
     * Clamps the thumb centre to h/2 .. w − h/2 (20 .. 380 for 400×40) so the thumb stays inside
     * the view, then requests a redraw. value is not touched here.
     */
    void setThumbPosition(float x){
    	thumbCenterX = x;
        //the moving area of the thumb
        if(thumbCenterX <= measuredHeight/2){
        	thumbCenterX = measuredHeight/2;
        }else if(thumbCenterX >= measuredWidth - measuredHeight/2){
        	thumbCenterX = measuredWidth - measuredHeight/2;
        }
        invalidate();
    }
    
    /**
     * Called only after a release changes the value. With no listener set, nothing happens.
     */
    void notifyValueChanged(){
    	if( valueListener != null ){
    		valueListener.onSelected(value);
    	}
    }
    
    public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	
	public int getValue() {
		return value;
	}
	/**
	 * Stores value as given and places the thumb from it, raising it to min for placement only.
	 * The placement uses trackBitmap and measuredHeight from the last measure, and clamping of the
	 * stored value happens at the next onMeasure.
	 */
	public void setValue(int value) {
		this.value = value;
		int newvalue = value < min ? min : value;
		thumbCenterX = ((float)(newvalue-min)/ (float)(max-min)) * trackBitmap.getWidth()+measuredHeight/2f;
        invalidate();
	}
	
	public void setOnSeekBarValueChangeListener(SelectCallback listener){
    	valueListener = listener;
    }
}
