/*
 * Receives the selected option, as an int, through onSelected.
 */
package com.app.owon.widget;

public interface SelectCallback {
	void onSelected(int option);
}
