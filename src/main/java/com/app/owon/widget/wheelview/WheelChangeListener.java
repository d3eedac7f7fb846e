package com.app.owon.widget.wheelview;

/**
 * Told when the current item of a WheelView changes.
 */
public interface WheelChangeListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
