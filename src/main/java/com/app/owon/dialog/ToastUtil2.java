package com.app.owon.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages in one toast, which is reused so a new message replaces the last one.
 */
public class ToastUtil2 {

	private static Toast toast;

	public static void show(Context context, CharSequence text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getText(resId));
	}

	public static void showToast(Context context, CharSequence text) {
		show(context, text);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}
}
