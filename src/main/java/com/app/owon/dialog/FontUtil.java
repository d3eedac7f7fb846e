/*
 * Loads a typeface from an asset path once, caching it by path, then walks a view tree recursively
 * and sets it on each TextView, keeping that view's own style.
 */
package com.app.owon.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a font from the assets on every TextView in a view tree.
 */
public class FontUtil {

	/**
	 * Static and never cleared, so each asset path is loaded once per process.
	 */
	private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

	public static void applyFont(ViewGroup root, Context context, String assetPath) {
		Typeface typeface = fonts.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			fonts.put(assetPath, typeface);
		}
		applyFont(root, typeface);
	}

	private static void applyFont(ViewGroup root, Typeface typeface) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof TextView) {
				TextView text = (TextView) child;
				Typeface old = text.getTypeface();
				// Keeps the view's bold or italic style; a view with no typeface gets NORMAL.
				text.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
			} else if (child instanceof ViewGroup) {
				applyFont((ViewGroup) child, typeface);
			}
		}
	}
}
