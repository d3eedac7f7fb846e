/*
 * Edits a temperature as text, a number followed by a one-character unit symbol, kept within 18 to
 * 32 degrees Celsius. increase and decrease step by 0.5 in Celsius mode or 1 in Fahrenheit mode,
 * and focus loss clamps typed input, all choosing the branch by unitMode. Each writes the result
 * back through setText and reports it to the compare listener, if set. The internal watcher logs
 * changes, sets the save flag and restores the unit symbol, so setCurrentUnit must run before the
 * text changes.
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

public class TemperatureInputView  extends EditText {

  private PreferenceStore prefs = new PreferenceStore(getContext(), "owon_info");

  public static final int UNIT_CELSIUS = 0;
  public static final int UNIT_FAHRENHEIT = 1;

  public String unitSymbol;

  private int unitMode = UNIT_CELSIUS;

  public TemperatureInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    addTextChangedListener(watcher);

  }

  float value;

  public void  increase() {
    String s = getText().toString();
    // Requires a digit plus the suffix. Example: "31.5℃" steps to 32.0 and is kept; "32.0℃" steps
    // to 32.5 and is clamped back to 32.0.
    if (s.length()-1>0) {
      value = Float.valueOf(s.substring(0, s.length() - 1)).floatValue();
       if(unitMode== UNIT_CELSIUS){
         value+=0.5;
         if (value > 32.0){
           value = 32.0f;
         }
         setText(String.valueOf(value) +   unitSymbol);
       } else {
         // the limit is in Celsius, so the Fahrenheit value is converted before comparing
         value+=1.0f;
         if (TemperatureConverter.fahrenheitToCelsius((int)value) > 32.0){
           value = (float) TemperatureConverter.celsiusToFahrenheit(32.0);
         }
         setText(String.valueOf((int)value) +unitSymbol);
       }
      if (compareListener != null) {
        compareListener.onValueChanged(value);
      }

    }
  }

  public void  decrease() {
    String s = getText().toString();
    if (s.length()-1>0) {
      value = Float.valueOf(s.substring(0, s.length() - 1)).floatValue();
      if (value>0) {
        if(unitMode== UNIT_CELSIUS){
          value-=0.5;
          // Example: "18.5℃" becomes "18.0℃"; "18.0℃" steps to 17.5 and is clamped back to 18.0.
          if (value < 18.0){
            value = 18.0f;
          }
          setText(String.valueOf(value) + unitSymbol );
        } else {
          value-=1.0f;
          if (TemperatureConverter.fahrenheitToCelsius((int)value) < 18.0){
            value = (float) TemperatureConverter.celsiusToFahrenheit(18.0);
          }
          setText(String.valueOf((int) value) + unitSymbol );
        }
      }
      // Outside the value>0 check, so the listener still receives the parsed value when zero or a
      // negative number leaves the text unchanged.
      if (compareListener != null) {
        compareListener.onValueChanged(value);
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
        // Example: typing "40" in Celsius mode gives "40℃" through the watcher, and leaving the
        // field writes "32.0℃".
        value = Float.valueOf(s.substring(0, s.length() - 1)).floatValue();
        if(unitMode== UNIT_CELSIUS){
          if (value > 32.0f){
            value = 32.0f;
          }
          if (value < 18.0f){
            value = 18.0f;
          }
        } else {
          if (TemperatureConverter.fahrenheitToCelsius((int)value) > 32.0) {
            value = (float) TemperatureConverter.celsiusToFahrenheit(32.0);
          }

          if (TemperatureConverter.fahrenheitToCelsius((int)value) < 18.0){
            value = (float) TemperatureConverter.celsiusToFahrenheit(18.0);
          }

        }
        // Fahrenheit is written as whole degrees, matching what increase and decrease produce.
        setText((unitMode == UNIT_CELSIUS ? String.valueOf(value) : String.valueOf((int) value)) + unitSymbol);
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

        LogUtils.logValue(this,s);
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils.logValue(this,s);

        String input= getText().toString();
        if (saveListener!= null) {
          saveListener.setSaveFlag();
        }
        // setText below fires the watcher again, and the save flag is set on both passes; the
        // second pass finds the symbol and returns.
        if (input.indexOf(unitSymbol) ==-1) {
          // Empty text also gets the symbol, so a cleared field holds only the symbol, which the
          // length checks then skip. In Fahrenheit mode numeric text is cut to whole degrees, e.g.
          // "72.6" becomes "72" plus the symbol.
          if(unitMode== UNIT_CELSIUS || input.length() == 0)
            setText(getText().toString() + unitSymbol );
          else {
            double value  = Double.valueOf(getText().toString());
            setText(String.valueOf((int) value) + unitSymbol );
          }
        }

      }

      @Override public void afterTextChanged(Editable s) {
        LogUtils.logValue(this,s.toString());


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
