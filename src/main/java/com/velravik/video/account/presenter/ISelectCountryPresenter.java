/*
 * Declares the presenter calls that load the login and registration country-code lists.
 */
package com.velravik.video.account.presenter;

import com.velravik.video.base.mvp.IBasePresenter;

public interface ISelectCountryPresenter extends IBasePresenter {
    void getLoginCountryCodeList();

    void getRegCountryCodeList();

}
