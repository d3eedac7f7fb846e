/*
 * A dialog whose positive or negative button counts down in its label once per second and, at
 * zero, either clicks itself or becomes enabled. The class extends Dialog but builds, shows and
 * dismisses an inner AlertDialog, and message, title and buttons are forwarded to it.
 * startCountdown records the button and seconds and posts the first tick. The handler then
 * decrements, relabels and reposts until zero. dismissAlert sets both counters negative and drops
 * the inner dialog, so a pending tick finds nothing to act on and posts no further tick.
 */
package com.app.owon.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;

public class CountdownDialog extends Dialog {
    /** Fields **/
    private Context context;
    /**
     * The dialog that is actually shown; dismissAlert sets it to null.
     */
    private AlertDialog alertDialog = null;
    /**
     * Filled in by startCountdown from the shown dialog and null until then; the handler checks
     * for null before touching a label.
     */
    private Button positiveButton = null;
    private Button negativeButton = null;
    /**
     * Seconds left for each button; dismissAlert sets them to -1 so a pending tick takes the zero
     * branch.
     */
    private int positiveSeconds = 0;
    private int negativeSeconds = 0;

    /** Handler Constant **/
    private static final int MSG_POSITIVE_TICK = 1;
    private static final int MSG_NEGATIVE_TICK = 2;

    /**
     * Created without a Looper argument, so messages run on the thread that constructed the
     * dialog. Each tick posts the next one only while seconds remain, so a countdown ends by
     * itself.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POSITIVE_TICK:
                    if (positiveSeconds > 0) {
                        positiveSeconds--;
                        if (positiveButton != null) {
                            String title = (String) positiveButton.getText();
                            // Rewrites the label with the new count, so "OK (5s)" becomes "OK
                            // (4s)".
                            positiveButton.setText(withCountdown(title, positiveSeconds));
                        }
                        countdownHandler.sendEmptyMessageDelayed(MSG_POSITIVE_TICK, 1000);

                    } else {
                        if (alertDialog != null && positiveButton != null) {
                            // At zero, an enabled button is clicked for the user, which runs its
                            // listener. A button kept disabled during the count is enabled
                            // instead, so overwriteEnable decides between auto-click and unlock.
                            if (positiveButton.isEnabled()) {
                                positiveButton.performClick();

                            } else {
                                positiveButton.setEnabled(true);
                            }
                        }
                    }
                    break;
                case MSG_NEGATIVE_TICK:
                    if (negativeSeconds > 0) {
                        negativeSeconds--;
                        if (negativeButton != null) {
                            String title = (String) negativeButton.getText();
                            negativeButton.setText(withCountdown(title, negativeSeconds));
                        }
                        countdownHandler.sendEmptyMessageDelayed(MSG_NEGATIVE_TICK, 1000);

                    } else {
                        if (alertDialog != null && negativeButton != null) {
                            if (negativeButton.isEnabled()) {
                                negativeButton.performClick();

                            } else {
                                negativeButton.setEnabled(true);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /** Constructor **/
    public CountdownDialog(Context context) {
        super(context);
        this.context = context;

        // initialize the alert dialog
        alertDialog = new AlertDialog.Builder(this.context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        // An outside tap or a first back press does not close the dialog.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // consume the back key so it cannot dismiss the dialog
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMessage(String message) {
        alertDialog.setMessage(message);
    }

    public void setTitle(int titleResID) {
        alertDialog.setTitle(titleResID);
    }

    public void setAlertTitle(String title) {
        alertDialog.setTitle(title);
    }

    /**
     * Must come before startCountdown, because AlertDialog creates its buttons when first shown
     * and getButton returns null before that.
     */
    public void show() {
        alertDialog.show();
    }

    public void dismissAlert() {
        // Negative counters send any queued tick to its zero branch, which then finds alertDialog
        // null and stops without clicking or reposting.
        positiveSeconds = -1;
        negativeSeconds = -1;

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Labels the button with its starting count, so "OK" and 10 give "OK (10s)". The countdown
     * itself begins only with startCountdown.
     */
    public void setPositiveButton(String buttonText, DialogInterface.OnClickListener listener, int countdownSeconds) {
        String text = withCountdown(buttonText, countdownSeconds);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(String buttonText, DialogInterface.OnClickListener listener, int countdownSeconds) {
        String text = withCountdown(buttonText, countdownSeconds);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, text, listener);
    }

    /**
     * Zero or negative seconds start nothing. overwriteEnable is the button's enabled state during
     * the count. The first tick comes after 200 ms and later ones every second, so 3 seconds end
     * about 3.2 s after the call.
     */
    public void startCountdown(int button, int countdownSeconds, boolean overwriteEnable) {
        if (countdownSeconds <= 0) {
            return;
        }

        if (button == AlertDialog.BUTTON_POSITIVE) {
            positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setEnabled(overwriteEnable);
            positiveSeconds = countdownSeconds;

            countdownHandler.sendEmptyMessageDelayed(MSG_POSITIVE_TICK, 200);

        } else if (button == AlertDialog.BUTTON_NEGATIVE) {
            negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setEnabled(overwriteEnable);
            negativeSeconds = countdownSeconds;

            countdownHandler.sendEmptyMessageDelayed(MSG_NEGATIVE_TICK, 200);
        }
    }

    /**
     * Replaces everything from the first "(" with the count. It appends " (Ns)" when there is no
     * "(" or when "(" is the first character. Null text, empty text and counts of zero or less
     * come back unchanged.
     */
    private String withCountdown(String buttonText, int countdownSeconds) {
        if (buttonText == null || buttonText.length() <= 0) {
            return buttonText;
        }

        if (countdownSeconds > 0) {
            int index = buttonText.indexOf("(");
            if (index > 0) {
                return buttonText.substring(0, index) + "(" + countdownSeconds + "s)";

            } else {
                return buttonText + " (" + countdownSeconds + "s)";
            }

        } else {
            return buttonText;
        }
    }

    /**
     * Key presses that reach this outer Dialog are left unhandled; the shown AlertDialog has its
     * own key listener.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
