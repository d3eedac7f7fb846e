package com.app.owon.widget.wheelview;

/**
 * Told the value of a colour seek bar while it is dragged and once when it is let go.
 */
public interface OnSeekBarColorChangeListener {
	void onColorChanged(int value);

	void onColorChangeFinished(int value);
}
