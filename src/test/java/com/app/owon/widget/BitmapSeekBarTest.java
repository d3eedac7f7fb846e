/*
 * Drives two seek bar widgets with synthetic touch events on a fixed 400 by 40 layout and records
 * what their listeners report. BitmapSeekBar reports through its SelectCallback only on release.
 * LightControlSeekBar reports through OnSeekBarColorChangeListener during a move and again on
 * release.
 */
package com.app.owon.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.CVMOREHOME.R;
import com.app.owon.widget.wheelview.OnSeekBarColorChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapSeekBarTest {

    /**
     * Builds one event at the current uptime with y 20, the middle of the 40 px height, and
     * metaState 0.
     */
    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20, 0));
    }

    /**
     * Measures and lays out at exactly 400 by 40 so each x maps to the same value on every run.
     * Without a layout the view has zero width.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 40);
    }

    /** A bar from a layout's images reports the value under the thumb when let go (center 290 of 400x40: 7 of 0..10). */
    @Test
    public void valueIsReportedWhenLetGo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The background and thumb drawables come through the attribute set, as they would from a
        // layout file.
        BitmapSeekBar bar = new BitmapSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.seekBarBackground, "@drawable/seekbar_track")
                .addAttribute(R.attr.seekBarThumb, "@drawable/seekbar_thumb").build());
        bar.setMin(0);
        bar.setMax(10);
        // The starting value 5 is never reported; only touches produce callbacks.
        bar.setValue(5);
        layout(bar);
        final List<Integer> values = new ArrayList<Integer>();
        bar.setOnSeekBarValueChangeListener(new SelectCallback() {
            @Override
            public void onSelected(int option) {
                values.add(option);
            }
        });
        touch(bar, MotionEvent.ACTION_DOWN, 100);
        touch(bar, MotionEvent.ACTION_MOVE, 250);
        // Neither the down at 100 nor the move to 250 reports a value.
        assertEquals(0, values.size());
        touch(bar, MotionEvent.ACTION_UP, 290);
        assertEquals("[7]", values.toString());
        // A release at x 500, past the 400 px width, reports 10, the maximum, so touches outside
        // the bar are clamped.
        touch(bar, MotionEvent.ACTION_UP, 500);
        assertEquals("[7, 10]", values.toString());
    }

    /** The light row's colour bar reports the hue while dragged and once more when let go. */
    @Test
    public void colourBarReportsWhileDragged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from an empty attribute set; this bar is given no drawables here.
        LightControlSeekBar bar = new LightControlSeekBar(activity, Robolectric.buildAttributeSet().build());
        bar.setMin(0);
        bar.setMax(100);
        bar.setValue(0);
        layout(bar);
        final List<String> told = new ArrayList<String>();
        bar.setOnSeekBarColorChangeListener(new OnSeekBarColorChangeListener() {
            @Override
            public void onColorChanged(int value) {
                told.add("move " + value);
            }

            @Override
            public void onColorChangeFinished(int value) {
                told.add("up " + value);
            }
        });
        // The down at 20 reports nothing. The move to 200, half of 400, reports 50 of 0..100
        // through onColorChanged, and the release at 380 reports 100 through
        // onColorChangeFinished.
        touch(bar, MotionEvent.ACTION_DOWN, 20);
        touch(bar, MotionEvent.ACTION_MOVE, 200);
        touch(bar, MotionEvent.ACTION_UP, 380);
        assertEquals("[move 50, up 100]", told.toString());
    }
}
