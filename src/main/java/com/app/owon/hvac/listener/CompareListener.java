package com.app.owon.hvac.listener;

/**
 * Told the new value when a temperature input changes it, so the screen can compare it with another.
 */
public interface CompareListener {
	void onValueChanged(float value);
}
