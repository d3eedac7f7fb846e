/*
 * Drives the verification-code screen: it checks an entered code with the account service, can
 * request a new code, and runs a resend countdown. The countdown lives in a Handler that re-posts
 * one message to itself every second, decrements the shared time field and reports each value to
 * the view. When time reaches zero, it resets time to 60 and reports RESEND_CODE. Network results
 * are observed on the Android main thread and reach the view as strings: "SUCCESS" or an error
 * text.
 */
package com.velravik.video.account.presenter;

import android.os.Handler;
import android.os.Message;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.constant.user.VerifyType;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.v5.userreg.UserForgetPwdResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.velravik.sdk.platform.result.v5.userreg.VerifyUserNameResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.account.model.ForgotModelImpl;
import com.velravik.video.account.model.IForgotModel;
import com.velravik.video.account.model.ISendVerifyCodeModel;
import com.velravik.video.account.model.SendVerifycodeModelImpl;
import com.velravik.video.account.view.IInputVerifycodeView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述: 输入验证码的presenter
 */
public class InputVerifycodePresenterImpl implements IInputVerifycodePresenter {

    private IInputVerifycodeView inputVerifycodeView;
    private ISendVerifyCodeModel sendVerifyCodeModel;
	private IForgotModel iForgotModel;

    /**
     * Seconds left in the resend countdown. The handler, countDownStop and reObainCode all write
     * it, and reObainCode restores it to 60.
     */
    private int time = 60;
    private static final int UPDATE_TIME = 1;
    /**
     * Sentinel passed to notifyResendVerifyCodeState in place of a second count, meaning the
     * countdown is over and a new code can be requested.
     */
    public static int RESEND_CODE = -1;
    /**
     * Trace from time 60: the first message reports 60 and sets time to 59, then each later
     * message reports one less. After reporting 1, time becomes 0, reObainCode reports -1, and no
     * further message is posted. The view therefore sees 60 values followed by RESEND_CODE.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A negative time only arises after countDownStop, and it ends the countdown without
            // reporting a count.
            if (time >= 0) {
                switch (msg.what) {
                    case UPDATE_TIME:

                        inputVerifycodeView.notifyResendVerifyCodeState(time);
                        time--;
                        if (time == 0) {
                            reObainCode();
                        } else {
                            sendEmptyMessageDelayed(UPDATE_TIME, 1000);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                reObainCode();
            }

            super.handleMessage(msg);
        }

        // Resets time before reporting, so the next countDownResend starts a full 60-second
        // countdown.
        private void reObainCode() {
            time = 60;
            inputVerifycodeView.notifyResendVerifyCodeState(RESEND_CODE);
        }
    };

    public InputVerifycodePresenterImpl(IInputVerifycodeView inputVerifycodeView) {
        this.inputVerifycodeView = inputVerifycodeView;
        sendVerifyCodeModel = new SendVerifycodeModelImpl();
		iForgotModel = new ForgotModelImpl();
    }

    @Override
    public void countDownResend() {
        // The first tick comes after 101 ms, and later ticks are 1000 ms apart. Pending
        // UPDATE_TIME messages are not removed first, so a second call during a countdown starts a
        // second message chain on the same time field.
        mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 101);
    }

    /**
     * Trace: with time set to 0, the next tick still reports 0 and decrements to -1. Because -1 is
     * not 0, it posts once more, and a second later the negative branch reports RESEND_CODE and
     * resets to 60.
     */
    public void countDownStop() {
        time = 0;
    }

    /**
     * Hides the illegal-input layout, then asks the account service to verify the code. Platform
     * errors report their description. Other throwables go through String.valueOf, so a missing
     * message reaches the view as "null".
     */
    @Override
    public void checkVerifyCode(String account, String verifyCode, VerifyType verifyType, String regionCode) {
        inputVerifycodeView.hideIllegalLayout();
        AccountService.getService().checkVerifyCode(1, account, verifyCode, regionCode, verifyType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VerifyUserNameResult>() {
                    @Override
                    public void call(VerifyUserNameResult verifyUserNameResult) {
                        if (inputVerifycodeView != null) {
                            inputVerifycodeView.notifyCheckVerifyCodeResult("SUCCESS");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof PlatformApiError && inputVerifycodeView != null) {
                            inputVerifycodeView.notifyCheckVerifyCodeResult(((PlatformApiError) throwable).getErrorDescription());
                        } else if (inputVerifycodeView != null) {
                            inputVerifycodeView.notifyCheckVerifyCodeResult(String.valueOf(throwable.getMessage()));
                        }
                    }
                });
    }

    /**
     * Picks the request by comparing mSendCodeType with the VerifyAccountPresenterImpl constants,
     * and any other value sends nothing. Results and errors are received but not passed to the
     * view. mCountryCode must be non-null, and only the registration branch forwards its region
     * code.
     */
    public void sendVerifycode(String account, UserType accType, CountryCode mCountryCode, int mSendCodeType, String codeType) {
        inputVerifycodeView.hideIllegalLayout();
        if (mSendCodeType == VerifyAccountPresenterImpl.REGIST_SEND_CODE) {
            sendVerifyCodeModel.sendVerifyCode(account, mCountryCode.getPhoneCode(), mCountryCode.getRegionCode(), codeType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserRegResult>() {
                        @Override
                        public void call(UserRegResult userRegResult) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            if (throwable instanceof PlatformApiError) {

                            }
                        }
                    });

        } else if (mSendCodeType == VerifyAccountPresenterImpl.FORGOT_SEND_CODE) {
            iForgotModel.sendForgotPwdCode(account, accType, mCountryCode.getPhoneCode()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserForgetPwdResult>() {
                        @Override
                        public void call(UserForgetPwdResult userForgetPwdResult) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }
}
