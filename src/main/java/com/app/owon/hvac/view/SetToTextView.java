/*
 * Shows a whole number followed by a degree sign and steps it by one, parsing the text before its
 * last character. decrement stops at zero: "5°" becomes "4°", "0°" is left as it is.
 */
package com.app.owon.hvac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SetToTextView extends TextView {

  int value;

  public SetToTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public SetToTextView(Context context) {
    super(context);
  }

  public void  increment() {
    String s = getText().toString();
    value = Integer.valueOf(s.substring(0, s.length() - 1)).intValue();
      setText( String.valueOf(++value) + "" +'\u00B0');
  }

  public void  decrement() {
    String s = getText().toString();
    value = Integer.valueOf(s.substring(0, s.length() - 1)).intValue();
    if (value>0) {
      setText( String.valueOf(--value) + "" + '\u00B0');
    }
  }
}
