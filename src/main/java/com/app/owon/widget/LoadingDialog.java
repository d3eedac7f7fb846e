/*
 * Shows an animated loading message that closes itself after a delay, and turns back presses into
 * a two-step exit prompt. Each constructor records text, delay and flags through show or
 * showIndefinite, which only prepare a Timer task. onCreate starts the animation, sets the text
 * and schedules that task, so the delay counts from the first showing. When the task fires, it may
 * report the timeout, either to the caller's Handler if one was given or as a toast, and then
 * calls dismissLoading. A back press arms exitPending for two seconds, and onStop clears it.
 */
package com.app.owon.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.CVMOREHOME.R;
import com.app.owon.dialog.ToastUtil2;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends Dialog {
    private TextView contentView;
    private int messageRes;
    private String message;
    private int duration;
    private int extraValue;
    private boolean cancelable;
    private Timer timer;
    private TimerTask timerTask;
    private Handler callbackHandler;
    private ImageView loadingView;

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the dialog. The
	 * timer task posts message 1 here, so the report runs on that thread and not on the Timer
	 * thread.
	 */
	private Handler timeoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
                if (callbackHandler != null) {
                    // loading timeout code for the caller's handler
                    callbackHandler.sendEmptyMessage(40016);
                } else {
                	ToastUtil2.show(getContext(), R.string.dialog_time_out);
                }
            }
		}
	};

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        // Goes through showIndefinite, so 5000 ms after first showing the dialog just closes and
        // nothing is reported.
        this.showIndefinite(R.string.loading, "", 5000, 0, true);
    }

    public LoadingDialog(Context context, int messageRes) {
        super(context, R.style.CustomDialog);
        // Example: shown at t=0, this dialog shows the timeout toast and closes at about t=35 s.
        this.show(messageRes, "", 35000, 0, true);
    }


    public LoadingDialog(Context context, int messageRes, int duration) {
        super(context, R.style.CustomDialog);
        this.show(messageRes, "", duration, 0, true);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.CustomDialog);
        this.show(0, message, 35000, 0, true);
    }

    public LoadingDialog(Context context, String message, int duration) {
        super(context, R.style.CustomDialog);
        this.show(0, message, duration, 0, true);
    }

    /**
     * Only this constructor sets callbackHandler, and only this one lets the caller turn the
     * timeout report off through cancelable.
     */
    public LoadingDialog(Context context, String message, int duration, Handler handler, boolean cancelable) {
        super(context, R.style.CustomDialog);
        this.callbackHandler = handler;
        this.show(0, message, duration, 0, cancelable);
    }

    /**
     * Stores the settings and builds the task that onCreate schedules; showing the dialog is left
     * to the caller. Calling it again replaces timer and task, which only has an effect before the
     * first onCreate.
     */
    public void show(int messageRes, String message, int duration, int extraValue, boolean cancelable) {
        this.messageRes = messageRes;
        this.message = message;
        this.duration = duration;
        this.extraValue = extraValue;
        this.cancelable = cancelable;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Here cancelable only decides whether the timeout is reported. The dialog closes
                // either way, and this flag is never passed to Dialog.setCancelable.
                if (isCancelable()) {
                		timeoutHandler.sendEmptyMessage(1);
                } 
                dismissLoading();
            }
        };
        this.setCanceledOnTouchOutside(false);
    }
    
    public void showIndefinite(int messageRes, String message, int duration, int extraValue, boolean cancelable) {
        this.messageRes = messageRes;
        this.message = message;
        this.duration = duration;
        this.extraValue = extraValue;
        this.cancelable = cancelable;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                dismissLoading();
                }
        };
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_capion);
        contentView = (TextView) this.findViewById(com.velravik.cloud.R.id.content);
        loadingView = (ImageView) findViewById(R.id.dialog_capion_loading);
        loadingView.setBackgroundResource(R.drawable.loading_animal);
        AnimationDrawable anim = (AnimationDrawable) loadingView.getBackground();
        anim.start();
        // A resource id of 0 stands for none given, so the String message is shown instead.
        if (messageRes == 0)
            contentView.setText(message);
        else
            contentView.setText(messageRes);
        // The countdown starts here, on first showing. The Timer runs the task on its own
        // background thread.
        timer.schedule(timerTask, duration);
    }

    public void dismissLoading() {
    	// A cancelled Timer cannot be scheduled again, so it is dropped. The null check lets
    	// dismissLoading run twice, for example once from the task and once from the caller.
    	if(timer != null){
        timer.cancel();
        timer = null;
    	}
        this.dismiss();
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelableFlag(boolean cancelable) {
        this.cancelable = cancelable;
    }
    
    private boolean exitPending = false;
    Timer exitTimer;

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling and clearing here means the next showing starts with the exit prompt unarmed,
        // and a fresh Timer is made on the next back press.
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
        exitPending = false;
    }

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent event) {
		// The first back press shows the notice and arms the prompt for 2000 ms. A second press
		// inside that window calls AppManager.exitApp. Every other path returns false, so the key
		// goes on to default handling.
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			if(!exitPending) {
				exitPending = true;
				ToastUtil2.show(getContext(), R.string.msg_exit_notice);
				TimerTask pendingTask = new TimerTask() {
					@Override
					public void run() {
						exitPending = false;
					}
		        };
		        // The same Timer serves later presses until onStop cancels it. After the 2 s
		        // reset, the next press schedules again on it.
		        if (exitTimer == null)
		        	exitTimer = new Timer();
		        exitTimer.schedule(pendingTask, 2000);
		        // The key is consumed only while the dialog is showing. Otherwise the prompt is
		        // still armed, but the press falls through to return false.
		        if(this.isShowing())
		        	return true;
			} else {
				AppManager.getInstance().exitApp();
			}
        }  
		return false; 
	}

	public void exitApp() {
		AppManager.getInstance().exitApp();
	}
	
}
