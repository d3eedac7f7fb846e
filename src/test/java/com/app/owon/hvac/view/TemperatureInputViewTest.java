/*
 * Exercises the temperature entry views in a Robolectric activity. Each test builds a view with an
 * empty attribute set, picks a unit and sets text. It then steps with increase or decrease, or
 * forces a focus loss, and reads back the text with its unit sign appended. Clamping and stepping
 * are checked only through the shown text and the value a CompareListener receives.
 */
package com.app.owon.hvac.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.app.owon.hvac.listener.CompareListener;

import owon.sdk.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class TemperatureInputViewTest {

    /**
     * The unit is set before the text, so the first setText already shows the chosen unit's sign.
     */
    private TemperatureInputView newInput(int unit, String text) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TemperatureInputView input = new TemperatureInputView(activity, Robolectric.buildAttributeSet().build());
        input.setCurrentUnit(unit);
        input.setText(text);
        return input;
    }

    /**
     * onFocusChanged is protected on TextView, so reflection calls it with focused false, as a
     * real focus loss would, which is when a typed value gets clamped.
     */
    private static void loseFocus(TemperatureInputView input) throws Exception {
        Method m = android.widget.TextView.class.getDeclaredMethod("onFocusChanged", boolean.class, int.class, android.graphics.Rect.class);
        m.setAccessible(true);
        m.invoke(input, false, 0, null);
    }

    /** Celsius steps by half a degree and stops at 18 and 32; a typed value is clamped on focus loss. */
    @Test
    public void celsiusIsClampedTo18To32() throws Exception {
        TemperatureInputView input = newInput(TemperatureInputView.UNIT_CELSIUS, "31.8");
        // 31.8 plus a half-degree step would be 32.3, so the next line expects the upper limit
        // 32.0.
        assertEquals("31.8\u2103", input.getText().toString());
        input.increase();
        assertEquals("32.0\u2103", input.getText().toString());

        final float[] told = {0};
        input.setComareListener(new CompareListener() {
            @Override
            public void onValueChanged(float value) {
                told[0] = value;
            }
        });
        input.setText("18.2\u2103");
        // 18.2 minus 0.5 is 17.7, below the limit, so the value stops at 18.0 and the listener
        // receives 18.0.
        input.decrease();
        assertEquals("18.0\u2103", input.getText().toString());
        assertEquals(18.0f, told[0], 0f);

        // 40 is above the limit but stays as typed until the focus is lost.
        input.setText("40\u2103");
        loseFocus(input);
        assertEquals("32.0\u2103", input.getText().toString());
    }

    /** Fahrenheit steps by one degree; the limits are the Celsius ones converted (89.6 F shown as 89). */
    @Test
    public void fahrenheitIsClampedThroughCelsius() {
        TemperatureInputView input = newInput(TemperatureInputView.UNIT_FAHRENHEIT, "89");
        assertEquals("89\u2109", input.getText().toString());
        // 89 plus one would be 90, above the converted upper limit, so the shown value does not
        // move.
        input.increase();
        assertEquals("89\u2109", input.getText().toString());
        input.setText("65\u2109");
        // 65 steps down by one to 64 without being clamped.
        input.decrease();
        assertEquals("64\u2109", input.getText().toString());
    }

    /** The set point holds 7 to 30 degrees Celsius (the unit the stored preference names) when typed or stepped. */
    @Test
    public void setPointIsClampedTo7To30() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PreferenceStore(activity, "owon_info").setTempUnit(true);
        SetPointInputView input = new SetPointInputView(activity, Robolectric.buildAttributeSet().build());
        input.setCurrentUnit(SetPointInputView.UNIT_CELSIUS);
        input.setText("35");
        // 35 is shown as typed; only the focus loss below clamps it to 30.0.
        assertEquals("35\u2103", input.getText().toString());
        Method m = android.widget.TextView.class.getDeclaredMethod("onFocusChanged", boolean.class, int.class, android.graphics.Rect.class);
        m.setAccessible(true);
        m.invoke(input, false, 0, null);
        assertEquals("30.0\u2103", input.getText().toString());
        input.setText("7.2\u2103");
        // 7.2 minus a half-degree step is 6.7, so the value stops at the lower limit 7.0.
        input.decrease();
        assertEquals("7.0\u2103", input.getText().toString());
    }
}
