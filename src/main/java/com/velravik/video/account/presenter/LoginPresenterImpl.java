/*
 * Runs the login screen: it shows or hides the country-code widgets depending on whether the
 * account is all digits, logs in through the login model and picks the default country code. A
 * successful login installs push, passing whether Google Play services are available, then hides
 * loading and reports "SUCCESS". A platform failure reports its error description, and any other
 * failure reports the localized network-error string. Model results are observed on the Android
 * main thread.
 */
package com.velravik.video.account.presenter;

import android.text.TextUtils;

import com.app.CVMOREHOME.R;
import com.app.owon.widget.AppManager;
import com.velravik.push.utils.PushUtils;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.v5.client.GetLoginPhoneCodesResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.account.model.ILoginModel;
import com.velravik.video.account.model.LoginModelImpl;
import com.velravik.video.account.model.ObtainCountryModelImpl;
import com.velravik.video.account.view.ILoginView;
import com.velravik.video.util.PatternMatchUtil;
import com.velravik.video.util.ServiceUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginPresenterImpl implements ILoginPresenter {

    private ILoginView loginView;
    private ILoginModel loginModel;
    private ObtainCountryModelImpl obtainCountryModel;

    public LoginPresenterImpl(ILoginView loginView) {
        this.loginView = loginView;
        loginModel = new LoginModelImpl();
        obtainCountryModel = new ObtainCountryModelImpl();
    }

    @Override
    public void verifyAccountType(String account) {
        loginView.hideIllegalLayout();
        //判断是否是手机号，如果是就显示国家代码，其他情况不显示国家代码
        if (TextUtils.isEmpty(account)) {
            loginView.hideCountry();
            return;
        }
        boolean isPhoneNumber = PatternMatchUtil.isNumber(account);
        if (isPhoneNumber) {
            loginView.showCountryCode();
            loginView.showCountryFlag();
        } else {
            loginView.hideCountry();
        }
    }

    /**
     * Loading is shown before the request and hidden in both callbacks, so it does not stay on
     * screen after either outcome.
     */
    @Override
    public void login(String account, String pwd) {
        loginView.showloading();
        loginModel.login(account, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserLoginResult>() {
                    @Override
                    public void call(UserLoginResult userLoginResult) {

	                    // Push is installed with an empty second argument before the view learns
	                    // of the success.
	                    PushUtils.installPush(AppManager.context, "",
			                    ServiceUtils.isGooglePlayServicesAvailable());
                        loginView.hideloading();
                        loginView.notifyloginResult("SUCCESS");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loginView.hideloading();
                        if (throwable instanceof PlatformApiError) {
                            loginView.notifyloginResult(((PlatformApiError) throwable).getErrorDescription());
                            int errorCode = ((PlatformApiError) throwable).getPlatformErrorCode();
                        } else {
                            String msg = throwable.getMessage();
                            // Every throwable that is not a PlatformApiError, whatever its cause,
                            // is shown as the same network-error text.
                            loginView.notifyloginResult(AppManager.getInstance().getResources().getString(R.string.network_error));

                        }
                    }
                });
    }


    /**
     * Calls the view once for each entry flagged isDefault. Several defaults give several calls,
     * none gives no call, and errors are dropped without telling the view.
     */
    @Override
    public void getCurrentCountryCode() {
        obtainCountryModel.obtainCurrentCountry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetLoginPhoneCodesResult>() {
                    @Override
                    public void call(GetLoginPhoneCodesResult countryCodes) {
                        for (int i = 0; i < countryCodes.getCountryCodes().size(); i++) {
                            if (countryCodes.getCountryCodes().get(i).isDefault()&&loginView!=null){
                                loginView.noyifyCurrentCountryCode(countryCodes.getCountryCodes().get(i));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
