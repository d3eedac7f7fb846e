/*
 * Horizontal layout that builds its three children in code: an image, a title text that takes the
 * spare width, and a right text that starts as the platform's cancel label. Every child gets a
 * click handler that tells one listener which of the three was tapped, and getView hands out the
 * children so callers can change them.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the cloud screens: a back image on the left, the title, a text button on the right.
 */
public class VelravikCloudTitleBar extends LinearLayout {
    public enum TitleBarView {
        LEFT_IMAGE_VIEW,
        TITLE_TEXT_VIEW,
        RIGHT_TEXT_VIEW
    }

    public interface OnTitleViewClickListener {
        void onTitleBarClick(TitleBarView view);
    }

    private final ImageView leftImage;
    private final TextView titleText;
    private final TextView rightText;
    /**
     * Read when a click happens, so it may be set or replaced after construction; while null,
     * clicks are ignored.
     */
    private OnTitleViewClickListener listener;

    public VelravikCloudTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftImage = new ImageView(context);
        leftImage.setImageResource(android.R.drawable.ic_menu_revert);
        leftImage.setContentDescription("back");
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        rightText = new TextView(context);
        rightText.setText(android.R.string.cancel);
        addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the title fill whatever width the two side views leave.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bind(leftImage, TitleBarView.LEFT_IMAGE_VIEW);
        bind(titleText, TitleBarView.TITLE_TEXT_VIEW);
        bind(rightText, TitleBarView.RIGHT_TEXT_VIEW);
    }

    /**
     * which is final so each anonymous handler keeps its own value of it.
     */
    private void bind(View view, final TitleBarView which) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleBarClick(which);
                }
            }
        });
    }

    public void setOnTitleViewClickListener(OnTitleViewClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public View getView(TitleBarView which) {
        switch (which) {
            case LEFT_IMAGE_VIEW:
                return leftImage;
            case RIGHT_TEXT_VIEW:
                return rightText;
            // TITLE_TEXT_VIEW lands here; a null argument makes the switch throw.
            default:
                return titleText;
        }
    }
}
