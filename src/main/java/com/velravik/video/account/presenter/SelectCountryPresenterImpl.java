/*
 * Loads the login or registration country-code list through ObtainCountryModelImpl and hands it to
 * the view. Requests are subscribed on the RxJava IO scheduler and observed on the Android main
 * thread. Failures are swallowed, so on error the view receives nothing and keeps whatever it
 * showed before.
 */
package com.velravik.video.account.presenter;

import com.velravik.sdk.platform.result.v5.client.GetLoginPhoneCodesResult;
import com.velravik.sdk.platform.result.v5.client.GetRegPhoneCodesResult;
import com.velravik.video.account.model.ObtainCountryModelImpl;
import com.velravik.video.account.view.ISelectCountryView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SelectCountryPresenterImpl implements ISelectCountryPresenter {
    private ISelectCountryView selectCountryView;
    private ObtainCountryModelImpl obtainCountryModel;

    public SelectCountryPresenterImpl(ISelectCountryView view) {
        selectCountryView = view;
        obtainCountryModel = new ObtainCountryModelImpl();
    }

    /**
     * subscribeOn moves the model's work to an IO thread, and the view is checked for null only
     * after delivery to the main thread.
     */
    @Override
    public void getLoginCountryCodeList() {
        obtainCountryModel.obtainLoginCountryCodelist()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetLoginPhoneCodesResult>() {
                    @Override
                    public void call(GetLoginPhoneCodesResult countryCodes) {
                        if (selectCountryView != null) {
                            selectCountryView.showLoginCountryCodeList(countryCodes);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    /**
     * Same pattern as the login list, but for the registration phone-code result type.
     */
    @Override
    public void getRegCountryCodeList() {
        obtainCountryModel.obtainRegCountryCodelist()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetRegPhoneCodesResult>() {
                    @Override
                    public void call(GetRegPhoneCodesResult getRegPhoneCodesResult) {
                        if (selectCountryView != null) {
                            selectCountryView.showRegCountryCodeList(getRegPhoneCodesResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
