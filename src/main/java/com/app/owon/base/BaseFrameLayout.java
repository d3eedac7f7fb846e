/*
 * Plain FrameLayout subclass with only the context constructor, extended by GlassBoxLayout.
 */
package com.app.owon.base;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseFrameLayout extends FrameLayout {

	public BaseFrameLayout(Context context) {
		super(context);
	}

}
