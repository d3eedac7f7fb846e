/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry serves.
 * A small working replacement with only the members the app calls: a menu view behind the content
 * that slides in from the left and out again.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private static final int DURATION = 250;

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.INVISIBLE);
		contentFrame = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// While the menu shows, a tap on the content slides it back.
				if (menuShowing) {
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						showContent();
					}
					return true;
				}
				return super.onInterceptTouchEvent(ev);
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				return menuShowing || super.onTouchEvent(ev);
			}
		};
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		menuFrame.removeAllViews();
		menuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View content) {
		contentFrame.removeAllViews();
		contentFrame.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** How far the content moves aside: four fifths of the width. */
	private int menuWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return width * 4 / 5;
	}

	public void showMenu() {
		menuShowing = true;
		menuFrame.setVisibility(View.VISIBLE);
		contentFrame.animate().translationX(menuWidth()).setDuration(DURATION).start();
	}

	public void showContent() {
		menuShowing = false;
		contentFrame.animate().translationX(0).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!menuShowing) {
					menuFrame.setVisibility(View.INVISIBLE);
				}
			}
		}).start();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** Whether the menu is showing. */
	public boolean isMenuShowing() {
		return menuShowing;
	}
}
