package com.velravik.video.account.presenter;

import com.velravik.sdk.platform.result.v5.client.GetLoginPhoneCodesResult;
import com.velravik.sdk.platform.result.v5.client.GetRegPhoneCodesResult;
import com.velravik.video.account.model.ObtainCountryModelImpl;
import com.velravik.video.account.view.ISelectCountryView;

import rx.a.b.a_2;
import rx.d.c;

/**
 * Unlike the other presenters here, these requests set subscribeOn explicitly as well as
 * observeOn.
 */
public class SelectCountryPresenterImpl implements ISelectCountryPresenter {
    private ISelectCountryView selectCountryView;
    private ObtainCountryModelImpl obtainCountryModel;

    public SelectCountryPresenterImpl(ISelectCountryView view) {
        selectCountryView = view;
        obtainCountryModel = new ObtainCountryModelImpl();
    }

    @Override
    public void getLoginCountryCodeList() {
        obtainCountryModel.obtainLoginCountryCodelist()
                .subscribeOn(rx.h.c.e())
                .observeOn(a_2.a())
                .subscribe(new c<GetLoginPhoneCodesResult>() {
                    @Override
                    public void call(GetLoginPhoneCodesResult countryCodes) {
                        if (selectCountryView != null) {
                            selectCountryView.showLoginCountryCodeList(countryCodes);
                        }
                    }
                }, new c<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    @Override
    public void getRegCountryCodeList() {
        obtainCountryModel.obtainRegCountryCodelist()
                .subscribeOn(rx.h.c.e())
                .observeOn(a_2.a())
                .subscribe(new c<GetRegPhoneCodesResult>() {
                    @Override
                    public void call(GetRegPhoneCodesResult getRegPhoneCodesResult) {
                        if (selectCountryView != null) {
                            selectCountryView.showRegCountryCodeList(getRegPhoneCodesResult);
                        }
                    }
                }, new c<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
