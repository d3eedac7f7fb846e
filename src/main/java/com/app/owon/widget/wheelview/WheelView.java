/*
 * Holds the current item index, an optional adapter, the cyclic flag and a list of change
 * listeners. Every change of the current item goes through setCurrentItem, which wraps or rejects
 * out-of-range indices and notifies listeners only when the index really changes. During a drag,
 * onTouchEvent adds finger movement to scrollOffset and calls turn for each half-row crossed; turn
 * in turn calls setCurrentItem. onDraw paints the middle row and its neighbours, each shifted by
 * scrollOffset. A null adapter behaves like an empty one everywhere.
 */
package com.app.owon.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The current item sits in the middle; dragging turns the wheel by
 * whole items, and when it is let go it stops on the nearest one. A cyclic wheel wraps around.
 */
public class WheelView extends View {

	/**
	 * onMeasure multiplies this row count by itemHeight to get the preferred height.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic;
	private final List<WheelChangeListener> changeListeners = new ArrayList<WheelChangeListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Y of the previous touch event, so each move adds only its own increment.
	 */
	private float lastY;
	/**
	 * Pixels dragged since the last whole-item turn, held within about half a row while dragging
	 * and reset to 0 on down, up and cancel; onDraw adds it to every row's y.
	 */
	private float scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The text size sets the row height and the preferred width, so changing it resizes the
		// wheel.
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		// Kept at 1 or more so the measured height never drops to zero from rows alone.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item and tells the change listeners when it differs from the current one. */
	public void setCurrentItem(int index) {
		// With no items nothing changes and no listener is called.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps into range, e.g. with 10 items -1 gives ((-1 % 10) + 10) % 10 = 9, and 12
			// gives 2.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners are called on a copy, so one may add or remove listeners during its
			// callback.
			for (WheelChangeListener listener : new ArrayList<WheelChangeListener>(changeListeners)) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangeListener(WheelChangeListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(WheelChangeListener listener) {
		changeListeners.remove(listener);
	}

	private int itemHeight() {
		// Example: 20dp text at density 2 is 40px, giving 80px rows.
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 80px rows and 5 visible items the preferred height is 400px plus padding; the
		// preferred width is three text sizes.
		int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		int width = (int) (textPaint.getTextSize() * 3) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// These two lines frame the middle row, at centerY minus and plus half a row.
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
		if (count == 0) {
			return;
		}
		// One extra row is drawn beyond each edge so rows slide in while scrollOffset moves; 5
		// visible items give half = 3, i.e. seven rows.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// On a non-cyclic wheel, slots before the first or after the last item stay blank.
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
			// the row's middle.
			float y = centerY + i * h + scrollOffset - (textPaint.descent() + textPaint.ascent()) / 2;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, x, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true still consumes the event, so a disabled or empty wheel swallows touches
		// too.
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		int h = itemHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				scrollOffset = 0;
				// Stops an enclosing parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// With 80px rows, an offset of 50 exceeds 40, so the loop below turns back one
				// item and leaves -30, keeping the text under the finger.
				scrollOffset += event.getY() - lastY;
				lastY = event.getY();
				// Each whole item dragged past moves the wheel by one.
				while (scrollOffset > h / 2f) {
					scrollOffset -= h;
					if (!turn(-1)) {
						// At an end of a non-cyclic wheel the offset is zeroed, which also ends
						// the loop, so the rows do not follow the finger past the end.
						scrollOffset = 0;
					}
				}
				while (scrollOffset < -h / 2f) {
					scrollOffset += h;
					if (!turn(1)) {
						scrollOffset = 0;
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release the wheel snaps straight onto the current item, with no animation.
				scrollOffset = 0;
				invalidate();
				break;
		}
		return true;
	}

	/**
	 * Returns false without change past either end of a non-cyclic wheel; on a cyclic wheel next
	 * may be out of range and setCurrentItem wraps it.
	 */
	private boolean turn(int step) {
		int next = currentItem + step;
		if (!cyclic && (next < 0 || next >= adapter.getItemsCount())) {
			return false;
		}
		setCurrentItem(next);
		return true;
	}
}
