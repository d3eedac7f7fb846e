/*
 * Scales dp by the screen density and rounds to the nearest pixel, so 10 dp at density 1.5 gives
 * 15 px; dip2px only delegates.
 */
package com.app.owon.dialog;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtil {

	public static int dp2px(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int dip2px(Context context, int dip) {
		return dp2px(context, dip);
	}
}
