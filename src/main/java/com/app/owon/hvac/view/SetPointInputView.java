/*
 * Edits a temperature set point held as text, a number followed by a one-character unit symbol.
 * increase and decrease step the number by 0.5 in Celsius mode or by 1 in Fahrenheit mode, and
 * clamp it to 7 to 30 degrees Celsius; Fahrenheit values are converted before that comparison.
 * Losing focus clamps typed input as well. Each of these writes the result back with setText and
 * passes it to the compare listener, if one is set.
 */
package com.app.owon.hvac.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.owon.dialog.LogUtils;
import com.app.owon.dialog.TemperatureConverter;
import com.app.owon.hvac.listener.CompareListener;
import com.app.owon.hvac.listener.SaveFlagCallback;

import owon.sdk.util.PreferenceStore;

public class SetPointInputView  extends EditText {

  /**
   * Stored preference whose isTempUnit() picks the bounds path on focus loss and in the watcher,
   * independently of unitMode.
   */
  private PreferenceStore prefs = new PreferenceStore(getContext(), "owon_info");

  public static final int UNIT_CELSIUS = 0;
  public static final int UNIT_FAHRENHEIT = 1;

  /**
   * setCurrentUnit sets it to a one-character string, which lets every parse drop just the last
   * character; it must be set before the text changes, since the watcher calls indexOf with it.
   */
  public String unitSymbol;

  private int unitMode = UNIT_CELSIUS;

  public SetPointInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    addTextChangedListener(watcher);

  }

  float value;

  public void  increase() {
    String s = getText().toString();
    // Needs a digit plus the suffix, so text holding only the symbol is left alone. Example:
    // "29.5℃" parses to 29.5, steps to 30.0 and is kept; "30.0℃" steps to 30.5 and is clamped back
    // to 30.0.
    if (s.length()-1>0) {
      value = Float.valueOf(s.substring(0, s.length() - 1)).floatValue();
       if(unitMode== UNIT_CELSIUS){
         value+=0.5;
         if (value > 30.0){
           value = 30.0f;
         }
         setText(String.valueOf(value) +   unitSymbol);
       } else {
         // the limit is in Celsius, so the Fahrenheit value is converted before comparing
         value+=1.0f;
         // The cast truncates to whole degrees before converting, and the text is written as whole
         // degrees too.
         if (TemperatureConverter.fahrenheitToCelsius((int)value) > 30.0){
           value = (float) TemperatureConverter.celsiusToFahrenheit(30.0);
         }
         setText(String.valueOf((int)value) +unitSymbol);
       }
      if ( compareListener!= null ){
        compareListener.onValueChanged(value);
      }
    }
  }

  public void  decrease() {
    String s = getText().toString();
    if (s.length()-1>0) {
      value = Float.valueOf(s.substring(0, s.length() - 1)).floatValue();
      // Zero or a negative value leaves the text unchanged and skips the listener. Example: "7.0℃"
      // steps to 6.5 and is clamped back to 7.0.
      if (value>0) {
        if(unitMode== UNIT_CELSIUS){
          value-=0.5;
          if (value < 7.0){
            value = 7.0f;
          }
          setText(String.valueOf(value) + unitSymbol );
        } else {
          value-=1.0f;
          if (TemperatureConverter.fahrenheitToCelsius((int)value) < 7.0){
            value = (float) TemperatureConverter.celsiusToFahrenheit(7.0);
          }
          setText(String.valueOf((int) value) + unitSymbol );
        }
        if ( compareListener!= null ){
          compareListener.onValueChanged(value);
        }
      }

    }
  }

  public void setCurrentUnit (int mode) {
    if (mode == UNIT_CELSIUS){
      unitSymbol = "\u2103";
    } else if (mode == UNIT_FAHRENHEIT ) {
      unitSymbol = "\u2109";

    }  else {
      unitSymbol = " ";
    }
    unitMode = mode;
  }

  SaveFlagCallback saveListener;

  public void setSaveAbleListener ( SaveFlagCallback listenner) {
    saveListener= listenner;
  }

  private CompareListener compareListener;

  public void setComareListener (CompareListener listenner) {
    compareListener = listenner;
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {


    if (!focused){
      String s = getText().toString();
      if (s.length()-1>0) {
        value = Float.valueOf(s.substring(0, s.length() - 1)).floatValue();
        // When isTempUnit() is true the bounds apply to the number directly; otherwise they apply
        // after converting from Fahrenheit.
        if(prefs.isTempUnit()){
           if (value > 30.0f){
             value = 30.0f;
          }

          if (value < 7.0f){
            value = 7.0f;
          }
        } else {
            if (TemperatureConverter.fahrenheitToCelsius((int)value) > 30.0) {
              value = (float) TemperatureConverter.celsiusToFahrenheit(30.0);
            }

          if (TemperatureConverter.fahrenheitToCelsius((int)value) < 7.0){
            value = (float) TemperatureConverter.celsiusToFahrenheit(7.0);
          }

         }
        // Writes the float form in both branches, so a Fahrenheit 75 comes back as "75.0" plus the
        // symbol.
        setText(String.valueOf(value) + unitSymbol);
        if (compareListener != null) {
          compareListener.onValueChanged(value);
        }
      }

    }



    super.onFocusChanged(focused, direction, previouslyFocusedRect);
  }


  /**TextWatcher*/
  TextWatcher watcher;
  // the passed watcher is ignored; an internal one keeps the unit suffix on the text
  @Override
  public void addTextChangedListener(TextWatcher watcher) {

    TextWatcher textWatcher = new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils.logValue(this,s);

        // setText below fires this callback again, and the save flag is set on both passes; the
        // second pass finds the symbol and stops.
        String input= getText().toString();
        if (saveListener!= null) {
          saveListener.setSaveFlag();
        }
        if (input.indexOf(unitSymbol) ==-1) {
          if(prefs.isTempUnit())
            setText(getText().toString() + unitSymbol );
          else if (input.length() > 0) {
            double value  = Double.valueOf(getText().toString());
            setText(String.valueOf((int) value) + unitSymbol );
          }
        }
      }

      @Override public void afterTextChanged(Editable s) {
      }


    };

    super.addTextChangedListener(textWatcher);
  }
  /**
   * No length check: one-character text leaves an empty string and NumberFormatException, and
   * empty text makes substring throw.
   */
  public float getFloatValue() {
    String s = getText().toString();
    return Float.valueOf(s.substring(0, s.length() - 1)).floatValue();
  }
  public double getDoubleValue() {
    String s = getText().toString();
    return Double.valueOf(s.substring(0, s.length() - 1)).doubleValue();
  }

}
