/*
 * WebView that tells a listener when its content has been scrolled to within 50 pixels of the
 * bottom, checked on every scroll change.
 */
package com.velravik.video.agreement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollMonitorWebView extends WebView {

    private OnScrollStateListener mOnScrollStateListener;

    public ScrollMonitorWebView(Context context) {
        super(context);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollMonitorWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStateListener(OnScrollStateListener onScrollStateListener) {
        mOnScrollStateListener = onScrollStateListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on each scroll step while near the bottom, so the listener may be called many
        // times.
        if (isScrollToBottom() && mOnScrollStateListener != null) {
            mOnScrollStateListener.onScrollToBottom();
        }
    }

    private boolean isScrollToBottom() {
        // Content height times scale gives the rendered height; e.g. 1000 × 2 = 2000, and a view
        // 800 tall scrolled to 1160 leaves 40 below, under 50, so true.
        return getContentHeight() * getScale() - (getHeight() + getScrollY()) < 50.0f;
    }

    public interface OnScrollStateListener {
        void onScrollToBottom();
    }
}
