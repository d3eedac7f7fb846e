package com.app.owon.hvac.listener;

/**
 * Told when an input was edited, so the screen marks that it has something to save.
 */
public interface SaveFlagCallback {
	void setSaveFlag();
}
