/*
 * Builds speech-bubble popups from one inflated layout, showing at most one of six arrow images
 * and at most one of two face images, then sets the message text and wraps the view in a
 * wrap-content PopupWindow. The show methods differ only in placement: as a drop-down or at a
 * location, after a posted delay, or shown first at a fixed point and moved once the content has
 * been laid out and its size is known. Each builder leaves the content invisible, and the show
 * methods turn it visible at different points. The static popupView is only a scratch slot during
 * a build, so builds are expected to run on a single thread.
 */
package com.app.owon.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.CVMOREHOME.R;

public class PopupHelper {
    /* up|down + left|middle|right */
    public enum ArrowPosition {
        /**
         * Chooses which arrow image shows and whether the message block is shifted up or down.
         * NONE matches no switch case, so no arrow shows and the margins stay as inflated.
         */
        UP_LEFT, UP_MIDDLE, UP_RIGHT, DOWN_LEFT, DOWN_MIDDLE, DOWN_RIGHT, NONE
    }

    /**
     * Holds the view only while it is being built. It is cleared once the view is handed to its
     * window or returned, and each show method reads the view from its own window.
     */
    private static View popupView;

    /**
     * @param context          当前上下文
     * @param leftFaceVisible  是否是在左边出现
     * @param xoff             距离anchor的水平距离
     * @param yoff             距离anchor的竖直距离
     */
    public static void showPopup(Context context, String message,
                                 ArrowPosition arrowPosition, boolean leftFaceVisible, View anchor,
                                 final int xoff, final int yoff, final boolean dropDownVisible,
                                 boolean outsideTouchable) {
        // The builder returns invisible content, so it is made visible here before the window is
        // shown.
        final PopupWindow w = buildPopupWindow(context, message, arrowPosition,
                leftFaceVisible, outsideTouchable);
        w.getContentView().setVisibility(View.VISIBLE);
        // dropDownVisible places the popup below the anchor with the given offsets. Otherwise xoff
        // and yoff are used as a position from the top-left corner, with no gravity.
        if (dropDownVisible) {
            w.showAsDropDown(anchor, xoff, yoff);
        } else {
            w.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, yoff);
        }
    }

    public static void showPopupWithArrow(Context context, String message,
                                          ArrowPosition arrowPosition, View anchor,
                                          final int xoff, final int yoff, final boolean dropDownVisible,
                                          boolean outsideTouchable) {
        // Uses the simple builder, which hides both face images and shows only the chosen arrow
        // and the message.
        final PopupWindow w = buildPopupWindowSimple(context, message, outsideTouchable, arrowPosition);
        w.getContentView().setVisibility(View.VISIBLE);
        if (dropDownVisible) {
            w.showAsDropDown(anchor, xoff, yoff);
        } else {
            w.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, yoff);
        }
    }


    /**
     * @param context          当前上下文
     * @param leftFaceVisible  是否是在左边出现
     * @param y                距离anchor的竖直距离
     */
    public static void showPopupAndUpdate(Context context, String message,
                                          ArrowPosition arrowPosition, boolean leftFaceVisible, View anchor,
                                          final int x, final int y, boolean outsideTouchable) {
        final PopupWindow w = buildPopupWindow(context, message, arrowPosition, leftFaceVisible, outsideTouchable);
        // The anchor's screen position is read once, before the delay, and reused by the posted
        // update.
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Shows the window at the anchor's screen height first, with the content still invisible,
        // so the window is laid out and its height becomes known.
        w.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1]);
        // After 50 ms the content height is measured and the popup is moved so its bottom sits on
        // the anchor's top, shifted by y. For example, anchor top 800, content height 120 and y 10
        // give a top of 690. The left edge is the anchor's left edge.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                w.getContentView().setVisibility(View.VISIBLE);
                w.update(location[0], location[1] - w.getContentView().getHeight() + y,
                        w.getWidth(),
                        w.getHeight());
            }
        }, 50);
    }

    /**
     * @param context          当前上下文
     * @param leftFaceVisible  是否是在左边出现
     * @param xoff             距离anchor的水平距离
     * @param yoff             距离anchor的竖直距离
     */
    public static void showPopupDelayed(Context context, String message,
                                        ArrowPosition arrowPosition, boolean leftFaceVisible, final View anchor,
                                        final int xoff, final int yoff, int durationTime, boolean outsideTouchable) {
        final PopupWindow w = buildPopupWindow(context, message,
                arrowPosition, leftFaceVisible, outsideTouchable);
        w.getContentView().setVisibility(View.VISIBLE);
        // Showing is deferred by 50 ms through the anchor's message queue, so the drop-down is
        // placed from the anchor's position at that time rather than at call time.
        anchor.postDelayed(new Runnable() {
            public void run() {
                // anchor 为基准view, xoff yoff是windows位置偏移量

                w.showAsDropDown(anchor, xoff, yoff);
            }
        }, 50);
    }

    /**
     * @param context          当前上下文
     * @param leftFaceVisible  是否是在左边出现
     * @param yoff             距离anchor的竖直距离
     */
    public static PopupWindow showPopupCentered(Context context, String message,
                                                ArrowPosition arrowPosition, boolean leftFaceVisible,
                                                final View anchor, final int yoff, final int width,
                                                boolean outsideTouchable) {
        final PopupWindow w = buildPopupWindow(context, message,
                arrowPosition, leftFaceVisible,
                outsideTouchable);
        // Shows the window at the top-left corner first, so it is attached and measured before it
        // is moved.
        w.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        // 先显示再移动
        w.getContentView().setVisibility(View.INVISIBLE);
        // The anchor's position is captured now and read inside the posted runnable.
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // 修正位置
        anchor.postDelayed(new Runnable() {
            // Runs on the next pass of the anchor's queue, with a delay of 0. When the window
            // width is below width, the content is shown, centred horizontally within width and
            // placed below the anchor: anchor top 300, anchor height 100 and yoff 20 give y 420.
            // Otherwise the window is shown again as a drop-down under the anchor.
            public void run() {
                if (w.getWidth() < width) {
                    w.getContentView().setVisibility(View.VISIBLE);
                    Log.i("test", "w.getWidth()" + w.getContentView().getWidth() + "width" + width);
                    w.update((width - w.getContentView().getWidth()) / 2, location[1] + anchor.getHeight() + yoff,
                            w.getWidth(),
                            w.getHeight());
                } else {
                    w.showAsDropDown(anchor, 0, yoff);
                }
            }
        }, 0);
        // Returned so the caller can dismiss or update the popup later.
        return w;
    }


    /**
     * Places the popup the same way as showPopupCentered, but corrects the position after 50 ms
     * instead of on the next queue pass, and returns nothing, so the caller keeps no handle to the
     * window.
     */
    public static void showPopupCenteredDelayed(Context context, String message,
                                                ArrowPosition arrowPosition, boolean leftFaceVisible,
                                                final View anchor, final int yoff, final int width,
                                                boolean outsideTouchable) {
        final PopupWindow w = buildPopupWindow(context, message,
                arrowPosition, leftFaceVisible, outsideTouchable);
        // The first show is at the top-left corner, while the content is still invisible from the
        // builder.
        w.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // 修正位置
        anchor.postDelayed(new Runnable() {
            public void run() {
                if (w.getWidth() < width) {
                    w.getContentView().setVisibility(View.VISIBLE);
                    Log.i("test", "w.getWidth()" + w.getContentView().getWidth() + "width" + width);
                    // Centres the popup horizontally within width. For example, width 1080 and a
                    // popup of 400 give x = 340.
                    w.update((width - w.getContentView().getWidth()) / 2, location[1]
                                    + anchor.getHeight() + yoff, w.getWidth(),
                            w.getHeight());
                } else {
                    // When the window is at least width wide, it falls back to a drop-down under
                    // the anchor.
                    w.showAsDropDown(anchor, 0, yoff);
                }

            }
        }, 50);
    }

    // arrowPosition为NONE的时候，不设置箭头
    public static View createPopupView(Context context, String message, ArrowPosition arrowPosition, boolean leftFaceVisible) {
        // Returns a bare view instead of a window, set up with the same arrow, face and message
        // rules as buildPopupWindow. Because it is inflated with a null parent, the root's layout
        // parameters are not applied until the view is attached.
        popupView = LayoutInflater.from(context).inflate(R.layout.helper_dialog_layout, null);
        View popupView_up_left_arrow_iv = popupView.findViewById(R.id.u_l_arrow_iv);
        View popupView_up_middle_arrow_iv = popupView.findViewById(R.id.u_m_arrow_iv);
        View popupView_up_right_arrow_iv = popupView.findViewById(R.id.u_r_arrow_iv);
        View popupView_down_left_arrow_iv = popupView.findViewById(R.id.d_l_arrow_iv);
        View popupView_down_middle_arrow_iv = popupView.findViewById(R.id.d_m_arrow_iv);
        View popupView_down_right_arrow_iv = popupView.findViewById(R.id.d_r_arrow_iv);
        View popupView_left_face_iv = popupView.findViewById(R.id.left_face_iv);
        View popupView_right_face_iv = popupView.findViewById(R.id.right_face_iv);
        // Each lookup expects its id to exist in helper_dialog_layout; a missing id would make the
        // following setVisibility call throw.
        View popupView_message_block = popupView.findViewById(R.id.message_block);
        //全部设为隐藏状态
        popupView_up_left_arrow_iv.setVisibility(View.GONE);
        popupView_up_middle_arrow_iv.setVisibility(View.GONE);
        popupView_up_right_arrow_iv.setVisibility(View.GONE);
        popupView_down_left_arrow_iv.setVisibility(View.GONE);
        popupView_down_middle_arrow_iv.setVisibility(View.GONE);
        popupView_down_right_arrow_iv.setVisibility(View.GONE);
        popupView_left_face_iv.setVisibility(View.GONE);
        popupView_right_face_iv.setVisibility(View.GONE);
        // The cast requires the parent of message_block to be a RelativeLayout. The margins set
        // below change these params in place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupView_message_block.getLayoutParams();
        //设置消息块的位置偏移量
        switch (arrowPosition) {
            case UP_LEFT: {
                // Up arrows pull the message block up by 3 dp with a negative top margin, so it
                // overlaps the arrow image. Down arrows use a negative bottom margin of 2 dp
                // instead.
                layoutParams.setMargins(0, DensityUtil.dp2px(context, -3), 0, 0);
                popupView_up_left_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case UP_MIDDLE: {
                layoutParams.setMargins(0, DensityUtil.dp2px(context, -3), 0, 0);
                popupView_up_middle_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case UP_RIGHT: {
                layoutParams.setMargins(0, DensityUtil.dp2px(context, -3), 0, 0);
                popupView_up_right_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case DOWN_LEFT: {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, -2));
                popupView_down_left_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case DOWN_MIDDLE: {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, -2));
                popupView_down_middle_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case DOWN_RIGHT: {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, -2));
                popupView_down_right_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
        }
        // Exactly one face image ends up visible: the left one when leftFaceVisible is true,
        // otherwise the right one.
        if (leftFaceVisible) {
            popupView_left_face_iv.setVisibility(View.VISIBLE);
        } else {
            popupView_right_face_iv.setVisibility(View.VISIBLE);
        }
        TextView popupView_message_tv = (TextView) popupView.findViewById(R.id.message_tv);
        popupView_message_tv.setText(message);
        // The view is left invisible, and callers make it visible themselves.
        popupView.setVisibility(View.INVISIBLE);
        // The static slot is cleared before returning, so it keeps no reference to the view or its
        // context.
        View view = popupView;
        popupView = null;
        return view;
    }


    /**
     * Builds the same window as buildPopupWindow, except that no face image is shown: both are
     * hidden and never turned back on.
     */
    private static PopupWindow buildPopupWindowSimple(Context context, String message, boolean outsideTouchable, ArrowPosition arrowPosition) {
        popupView = LayoutInflater.from(context).inflate(R.layout.helper_dialog_layout, null);
        View popupView_up_left_arrow_iv = popupView.findViewById(R.id.u_l_arrow_iv);
        View popupView_up_middle_arrow_iv = popupView.findViewById(R.id.u_m_arrow_iv);
        View popupView_up_right_arrow_iv = popupView.findViewById(R.id.u_r_arrow_iv);
        View popupView_down_left_arrow_iv = popupView.findViewById(R.id.d_l_arrow_iv);
        View popupView_down_middle_arrow_iv = popupView.findViewById(R.id.d_m_arrow_iv);
        View popupView_down_right_arrow_iv = popupView.findViewById(R.id.d_r_arrow_iv);
        View popupView_left_face_iv = popupView.findViewById(R.id.left_face_iv);
        View popupView_right_face_iv = popupView.findViewById(R.id.right_face_iv);
        View popupView_message_block = popupView.findViewById(R.id.message_block);
        //全部设为隐藏状态
        popupView_up_left_arrow_iv.setVisibility(View.GONE);
        popupView_up_middle_arrow_iv.setVisibility(View.GONE);
        popupView_up_right_arrow_iv.setVisibility(View.GONE);
        popupView_down_left_arrow_iv.setVisibility(View.GONE);
        popupView_down_middle_arrow_iv.setVisibility(View.GONE);
        popupView_down_right_arrow_iv.setVisibility(View.GONE);
        popupView_left_face_iv.setVisibility(View.GONE);
        popupView_right_face_iv.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupView_message_block.getLayoutParams();
        //设置消息块的位置偏移量
        switch (arrowPosition) {
            case UP_LEFT: {
                layoutParams.setMargins(0, DensityUtil.dp2px(context, -3), 0, 0);
                popupView_up_left_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case UP_MIDDLE: {
                layoutParams.setMargins(0, DensityUtil.dp2px(context, -3), 0, 0);
                popupView_up_middle_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case UP_RIGHT: {
                layoutParams.setMargins(0, DensityUtil.dp2px(context, -3), 0, 0);
                popupView_up_right_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case DOWN_LEFT: {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, -2));
                popupView_down_left_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case DOWN_MIDDLE: {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, -2));
                popupView_down_middle_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case DOWN_RIGHT: {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, -2));
                popupView_down_right_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
        }
        TextView popupView_message_tv = (TextView) popupView.findViewById(R.id.message_tv);
        popupView_message_tv.setText(message);
        popupView.setVisibility(View.INVISIBLE);
        // Wrap-content sizing lets the window take the measured size of the bubble.
        PopupWindow w = new PopupWindow(popupView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupView = null;
        w.setOutsideTouchable(outsideTouchable);
        // An empty BitmapDrawable gives the window a background, which PopupWindow uses to handle
        // touches outside its content when outsideTouchable is set.
        Drawable drawable = new BitmapDrawable(context.getResources());
        w.setBackgroundDrawable(drawable);
        // Lets the popup take input-method focus, and pans the window instead of resizing it when
        // the soft keyboard appears.
        w.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return w;
    }

    /**
     * Builds the full bubble (arrow, one face and the message), wraps it in a PopupWindow, and
     * applies the outside-touch, background and soft-input settings it shares with
     * buildPopupWindowSimple.
     */
    private static PopupWindow buildPopupWindow(Context context, String message,
                                                ArrowPosition arrowPosition, boolean leftFaceVisible, boolean outsideTouchable) {
        // Uses the shared popupView only while building, and clears it before returning.
        popupView = LayoutInflater.from(context).inflate(R.layout.helper_dialog_layout, null);
        View popupView_up_left_arrow_iv = popupView.findViewById(R.id.u_l_arrow_iv);
        View popupView_up_middle_arrow_iv = popupView.findViewById(R.id.u_m_arrow_iv);
        View popupView_up_right_arrow_iv = popupView.findViewById(R.id.u_r_arrow_iv);
        View popupView_down_left_arrow_iv = popupView.findViewById(R.id.d_l_arrow_iv);
        View popupView_down_middle_arrow_iv = popupView.findViewById(R.id.d_m_arrow_iv);
        View popupView_down_right_arrow_iv = popupView.findViewById(R.id.d_r_arrow_iv);
        View popupView_left_face_iv = popupView.findViewById(R.id.left_face_iv);
        View popupView_right_face_iv = popupView.findViewById(R.id.right_face_iv);
        View popupView_message_block = popupView.findViewById(R.id.message_block);
        //全部设为隐藏状态
        popupView_up_left_arrow_iv.setVisibility(View.GONE);
        popupView_up_middle_arrow_iv.setVisibility(View.GONE);
        popupView_up_right_arrow_iv.setVisibility(View.GONE);
        popupView_down_left_arrow_iv.setVisibility(View.GONE);
        popupView_down_middle_arrow_iv.setVisibility(View.GONE);
        popupView_down_right_arrow_iv.setVisibility(View.GONE);
        popupView_left_face_iv.setVisibility(View.GONE);
        popupView_right_face_iv.setVisibility(View.GONE);
        // The same cast rule as in createPopupView applies: the message block must sit in a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupView_message_block.getLayoutParams();
        //设置消息块的位置偏移量
        switch (arrowPosition) {
            // Arrow margins match createPopupView: minus 3 dp on top for up arrows and minus 2 dp
            // at the bottom for down arrows. NONE leaves both unchanged.
            case UP_LEFT: {
                layoutParams.setMargins(0, DensityUtil.dp2px(context, -3), 0, 0);
                popupView_up_left_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case UP_MIDDLE: {
                layoutParams.setMargins(0, DensityUtil.dp2px(context, -3), 0, 0);
                popupView_up_middle_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case UP_RIGHT: {
                layoutParams.setMargins(0, DensityUtil.dp2px(context, -3), 0, 0);
                popupView_up_right_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case DOWN_LEFT: {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, -2));
                popupView_down_left_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case DOWN_MIDDLE: {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, -2));
                popupView_down_middle_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
            case DOWN_RIGHT: {
                layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, -2));
                popupView_down_right_arrow_iv.setVisibility(View.VISIBLE);
            }
            break;
        }
        if (leftFaceVisible) {
            popupView_left_face_iv.setVisibility(View.VISIBLE);
        } else {
            popupView_right_face_iv.setVisibility(View.VISIBLE);
        }
        TextView popupView_message_tv = (TextView) popupView.findViewById(R.id.message_tv);
        popupView_message_tv.setText(message);
        // The content starts invisible; the show methods make it visible at different points, some
        // only after moving the window.
        popupView.setVisibility(View.INVISIBLE);
        PopupWindow w = new PopupWindow(popupView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupView = null;
        w.setOutsideTouchable(outsideTouchable);
        Drawable drawable = new BitmapDrawable(context.getResources());
        w.setBackgroundDrawable(drawable);
        w.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return w;
    }
}
