package com.app.owon.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.CVMOREHOME.R;
import com.app.owon.widget.wheelview.OnSeekBarColorChangeListener;

/**
 * The BitmapSeekBar of the light rows. A colour listener is told the value while the thumb is
 * dragged and once more when it is let go.
 */
public class LightControlSeekBar extends BitmapSeekBar {

	private OnSeekBarColorChangeListener colorListener;

	public LightControlSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A light row that names no images gets the plain track and thumb.
		if (trackBitmap == null) {
			trackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_track);
		}
		if (thumbBitmap == null) {
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb);
		}
	}

	public void setOnSeekBarColorChangeListener(OnSeekBarColorChangeListener listener) {
		colorListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (colorListener != null) {
			int value = ((int) ((thumbCenterX - measuredHeight / 2) / trackBitmap.getWidth() * (getMax() - getMin()))) + getMin();
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				colorListener.onColorChanged(value);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				colorListener.onColorChangeFinished(value);
			}
		}
		return handled;
	}
}
