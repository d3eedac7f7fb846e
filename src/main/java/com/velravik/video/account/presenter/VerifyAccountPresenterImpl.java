/*
 * Handles the account-entry step of registration and password recovery. It classifies the input as
 * email, phone number or illegal, requests a verification code through the matching model, and
 * brackets the request with a progress bar. The view receives "SUCCESS" or an error text on the
 * Android main thread. It also toggles the country-code widgets and reports the default country.
 * REGIST_SEND_CODE and FORGOT_SEND_CODE are also read by InputVerifycodePresenterImpl to choose
 * its resend path.
 */
package com.velravik.video.account.presenter;

import android.text.TextUtils;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.v5.client.GetLoginPhoneCodesResult;
import com.velravik.sdk.platform.result.v5.userreg.UserForgetPwdResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.account.model.ForgotModelImpl;
import com.velravik.video.account.model.IForgotModel;
import com.velravik.video.account.model.ISendVerifyCodeModel;
import com.velravik.video.account.model.ObtainCountryModelImpl;
import com.velravik.video.account.model.SendVerifycodeModelImpl;
import com.velravik.video.account.view.IAccountView;
import com.velravik.video.util.PatternMatchUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述:用于处理输入账号名称的presenter
 */
public class VerifyAccountPresenterImpl implements IVerifyAccountPresenter {
    /**
     * The view is checked for null inside the network callbacks, but verifyAccountType and
     * verifyAccountLegal call it directly.
     */
    private IAccountView iAccountView;
    private ISendVerifyCodeModel sendVerifyCodeModel;
    private IForgotModel iForgotModel;
    private ObtainCountryModelImpl obtainCountryModel;


    public VerifyAccountPresenterImpl(IAccountView iAccountView) {
        this.iAccountView = iAccountView;
        sendVerifyCodeModel = new SendVerifycodeModelImpl();
        iForgotModel = new ForgotModelImpl();
        obtainCountryModel = new ObtainCountryModelImpl();
    }

    /**
     * Uses the same digit test as login: empty input hides the country widgets, digits show them,
     * and anything else hides them.
     */
    @Override
    public void verifyAccountType(String account) {
        iAccountView.hideIllegalLayout();
        if (TextUtils.isEmpty(account)) {
            iAccountView.hideCountry();
            return;
        }
        boolean isPhoneNumber = PatternMatchUtil.isNumber(account);
        if (isPhoneNumber) {
            iAccountView.showCountryCode();
            iAccountView.showCountryFlag();
        } else {
            iAccountView.hideCountry();
        }
    }

    /**
     * The email check runs before the digit check, so an address is always sent as UserType.EMAIL.
     * For example, "" reports ACC_NULL, "abc" reports ACC_ILLEGAL, and "5551234" sends as PHONE.
     * Unlike verifyAccountType, this method does not hide the illegal layout first.
     */
    @Override
    public void verifyAccountLegal(String account, int sendCodeType, CountryCode countryCode, String regsitType) {
        if (!TextUtils.isEmpty(account)) {
            boolean isEmail = PatternMatchUtil.isEmailAddress(account);
            if (isEmail) {
                sendVerifycode(account, UserType.EMAIL, countryCode, sendCodeType, regsitType);
            } else {
                boolean isPhoneNum = PatternMatchUtil.isNumber(account);
                if (isPhoneNum) {
                    sendVerifycode(account, UserType.PHONE, countryCode, sendCodeType, regsitType);
                } else {
                    iAccountView.notifyIllegalAccount(IllegalType.ACC_ILLEGAL);
                }
            }
        } else {
            iAccountView.notifyIllegalAccount(IllegalType.ACC_NULL);
        }

    }

    /**
     * The progress bar is shown first and hidden only inside a result callback. If mSendCodeType
     * is neither REGIST_SEND_CODE nor FORGOT_SEND_CODE, no request is made and the bar stays
     * visible.
     */
    @Override
    public void sendVerifycode(String account, UserType accType, CountryCode mCountryCode,
                               int mSendCodeType, String regType) {

        if (iAccountView != null) {
            iAccountView.showSendVerifycodeProgressBar();
        }

        if (mSendCodeType == REGIST_SEND_CODE) {
            // The registration request sends the phone code, the region code and regType. accType
            // is forwarded only by the forgot-password branch.
            sendVerifyCodeModel.sendVerifyCode(account, mCountryCode.getPhoneCode(), mCountryCode.getRegionCode(), regType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserRegResult>() {
                        @Override
                        public void call(UserRegResult userRegResult) {
                            if (iAccountView != null) {
                                iAccountView.sendVerifycodeResult("SUCCESS");
                                // The result is delivered before the progress bar is hidden, in
                                // both the success and error callbacks.
                                iAccountView.hideSendVerifycodeProgressBar();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            if (iAccountView != null) {
                                if (throwable instanceof PlatformApiError) {
                                    iAccountView.sendVerifycodeResult(((PlatformApiError) throwable).getErrorDescription());
                                } else {
                                    // String.valueOf sends "null" when the throwable has no
                                    // message.
                                    iAccountView.sendVerifycodeResult(String.valueOf(throwable.getMessage()));
                                }
                                iAccountView.hideSendVerifycodeProgressBar();
                            }
                        }
                    });

        } else if (mSendCodeType == FORGOT_SEND_CODE) {
            // The forgot-password request sends the account type and phone code, but no region
            // code.
            iForgotModel.sendForgotPwdCode(account, accType, mCountryCode.getPhoneCode()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserForgetPwdResult>() {
                        @Override
                        public void call(UserForgetPwdResult userForgetPwdResult) {
                            if (iAccountView != null) {
                                iAccountView.sendVerifycodeResult("SUCCESS");
                                iAccountView.hideSendVerifycodeProgressBar();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (iAccountView != null) {
                                if (throwable instanceof PlatformApiError) {
                                    iAccountView.sendVerifycodeResult(((PlatformApiError) throwable).getErrorDescription());
                                } else {
                                    iAccountView.sendVerifycodeResult(String.valueOf(throwable.getMessage()));
                                }
                                iAccountView.hideSendVerifycodeProgressBar();
                            }
                        }
                    });
        }
    }

    /**
     * Notifies the view once for each country code flagged isDefault. Errors are dropped, so the
     * view may never receive a current code.
     */
    @Override
    public void getCurrentCountryCode() {
        obtainCountryModel.obtainCurrentCountry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetLoginPhoneCodesResult>() {
                    @Override
                    public void call(GetLoginPhoneCodesResult countryCodes) {
                        for (int i = 0; i < countryCodes.getCountryCodes().size(); i++) {
                            if (countryCodes.getCountryCodes().get(i).isDefault()&&iAccountView!=null){
                                iAccountView.noyifyCurrentCountryCode(countryCodes.getCountryCodes().get(i));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }


    /**
     * The two sendCodeType values compared in sendVerifycode. They are public static and not
     * final, so the comparisons use whatever value they hold at run time.
     */
    public static int REGIST_SEND_CODE = 1;
    public static int FORGOT_SEND_CODE = 2;

    /**
     * Values passed to notifyIllegalAccount. This class raises only ACC_NULL and ACC_ILLEGAL.
     */
    public enum IllegalType {
        //账户为空
        ACC_NULL,
        //账户已经存在
        ACC_EXIST,
        //账户非法
        ACC_ILLEGAL
    }

}
