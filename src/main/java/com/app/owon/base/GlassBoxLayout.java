/*
 * Abstract frame that inflates glass_box into itself and places the view from createContentView
 * into its container_layout, stretched to fill it; a null view leaves the box empty.
 */
package com.app.owon.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.CVMOREHOME.R;

/**
 * 创建通用框，框内可依放 一个子view
 */
public abstract class GlassBoxLayout extends BaseFrameLayout {

	private ViewGroup container;

	public GlassBoxLayout(Context context) {
		super(context);
		inflate(context, R.layout.glass_box, this);
		container = (ViewGroup) findViewById(R.id.container_layout);
		View view = createContentView();
		if (view != null) {
			container.addView(view, new FrameLayout.LayoutParams(-1, -1));
		}
	}

	/**
	 * Called from the superclass constructor before subclass field initialisers run, so
	 * implementations must not depend on their own instance fields.
	 */
	protected abstract View createContentView();
}
