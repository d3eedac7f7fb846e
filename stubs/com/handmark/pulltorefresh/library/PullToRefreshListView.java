/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView (com.handmark.pulltorefresh):
 * a ListView under a pull-to-refresh header. See PullToRefreshBase.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// As in the library, the list's first row is the (empty) loading row, so callers take
		// position - 1 as the index of their data.
		ListView list = new ListView(context, attrs);
		list.addHeaderView(new FrameLayout(context), null, false);
		return list;
	}
}
