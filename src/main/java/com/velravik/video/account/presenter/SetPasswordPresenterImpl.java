/*
 * Finishes the last account step, either a password reset or a new account, using the username,
 * verification code, new password and phone code. The sourcetype argument selects the model call.
 * Both paths report through notifyCreateAccountResult on the Android main thread and skip
 * reporting if the view is null.
 */
package com.velravik.video.account.presenter;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.v5.userreg.UserForgetPwdCheckResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegCheckResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.account.model.ISetPasswordModel;
import com.velravik.video.account.model.SetPasswordModelImpl;
import com.velravik.video.account.view.ISetPasswordView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SetPasswordPresenterImpl implements ISetPasswordPresenter {

    private ISetPasswordView setPasswordView;
    private ISetPasswordModel setPasswordModel;
    /**
     * The sourcetype value that selects the password-reset path. Every other value creates an
     * account.
     */
    public static final int USER_FIND_PWD_VERIFY = 999;

    public SetPasswordPresenterImpl(ISetPasswordView view) {
        setPasswordView = view;
        setPasswordModel = new SetPasswordModelImpl();
    }

    /**
     * For example, sourcetype 999 calls forgotPwdResetAccount, while 1 or any other value calls
     * createAccount. mCountryCode must be non-null, and only its phone code is sent, not its
     * region code.
     */
    @Override
    public void createAccount(String username, String verifyCode, String password, CountryCode mCountryCode, int sourcetype) {
        if (sourcetype == USER_FIND_PWD_VERIFY) {
            setPasswordModel.forgotPwdResetAccount(username, verifyCode, password, mCountryCode.getPhoneCode())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserForgetPwdCheckResult>() {
                        @Override
                        public void call(UserForgetPwdCheckResult userForgetPwdCheckResult) {
                            // "SUCCESS" and error descriptions share notifyCreateAccountResult.
                            // Throwables that are not PlatformApiError are reported by their
                            // message.
                            if (setPasswordView != null) {
                                setPasswordView.notifyCreateAccountResult("SUCCESS");
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // String.valueOf turns a null message into the text "null", so the
                            // view always receives a non-null string.
                            if (throwable instanceof PlatformApiError && setPasswordView != null) {
                                setPasswordView.notifyCreateAccountResult(((PlatformApiError) throwable).getErrorDescription());
                            } else if (setPasswordView != null) {
                                setPasswordView.notifyCreateAccountResult(String.valueOf(throwable.getMessage()));
                            }
                        }
                    });
        } else {
            // The registration path reports the same strings as the reset path. Only the model
            // call and the result type differ.
            setPasswordModel.createAccount(username, verifyCode, password, mCountryCode.getPhoneCode())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserRegCheckResult>() {
                        @Override
                        public void call(UserRegCheckResult userRegCheckResult) {
                            if (setPasswordView != null) {
                                setPasswordView.notifyCreateAccountResult("SUCCESS");
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The nested null check gives the same outcome as the combined check
                            // in the reset branch.
                            if (throwable instanceof PlatformApiError) {
                                if (setPasswordView != null) {
                                    setPasswordView.notifyCreateAccountResult(((PlatformApiError) throwable).getErrorDescription());
                                }
                            } else if (setPasswordView != null) {
                                setPasswordView.notifyCreateAccountResult(String.valueOf(throwable.getMessage()));
                            }
                        }
                    });

        }
    }
}
