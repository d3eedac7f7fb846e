/*
 * Asks the account service for the agreement and its acceptance state, and records the user's
 * choice, then forwards each outcome to a bound IAgreementView on the main thread. Call bind
 * before the requests, because results that arrive with no view bound are dropped.
 * checkUserAgreementState also stores the fetched agreement in AgreementCache.
 */
package com.velravik.video.agreement.presenter;

import android.content.Context;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.v5.userinfo.AcceptUserAgreementResult;
import com.velravik.sdk.platform.result.v5.userinfo.UserAgreementCheckResult;
import com.velravik.sdk.platform.result.v5.userreg.GetUserAgreementResult;
import com.velravik.sdk.utils.LanguageUtil;
import com.velravik.video.agreement.AgreementCache;
import com.velravik.video.agreement.view.IAgreementView;
import com.velravik.video.base.mvp.IBasePresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AgreementPresenter implements IBasePresenter {


    private IAgreementView iview;
    private Context context;

    public AgreementPresenter(Context context) {
        this.context = context;
    }

    /**
     * May be called with null to detach the view; pending results then go nowhere.
     */
    public void bind(IAgreementView iview) {
        this.iview = iview;
    }


    /**
     * Sends the current system language so the returned agreement matches the device locale; the
     * first argument 1 is passed unchanged in all three requests.
     */
    public void requestAgreementUrl() {
        Velravik.get()
                .getAccountServiceV5()
                .getUserAgreement(1, LanguageUtil.getCurrentSystemLanguage(context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetUserAgreementResult>() {
                    @Override
                    public void call(GetUserAgreementResult getUserAgreementResult) {
                        if (iview != null) {
                            iview.onGetAgreementInfoSuccess(getUserAgreementResult.getAgreementInfo());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (iview != null) {
                            iview.onGetAgreementInfoFailed();
                        }
                    }
                });
    }

    public void checkUserAgreementState() {
        Velravik.get()
                .getAccountServiceV5()
                .userAgreementCheck(1, LanguageUtil.getCurrentSystemLanguage(context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserAgreementCheckResult>() {
                    @Override
                    public void call(UserAgreementCheckResult result) {
                        //缓存协议
                        AgreementCache.getInstance().setAgreementInfo(result.getAgreementInfo());
                        // An already accepted agreement means no prompt, so null is passed;
                        // otherwise the view gets the agreement to show.
                        if (result.getAcceptAgreement()) {
                            if (iview != null) {
                                iview.onNeedConfirmAgreement(false, null);
                            }
                        } else {
                            if (iview != null) {
                                iview.onNeedConfirmAgreement(true, result.getAgreementInfo());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //请求失败时按无需确认协议处理
                        if (iview != null) {
                            iview.onNeedConfirmAgreement(false, null);
                        }
                    }
                });
    }

    /**
     * The view gets onAcceptAgreement whenever the request succeeds, even when accept is false;
     * only a failed request leads to onRejectAgreement.
     */
    public void acceptAgreement(String agreementVersion, boolean accept) {
        Velravik.get()
                .getAccountServiceV5()
                .acceptUserAgreement(1, agreementVersion, accept)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AcceptUserAgreementResult>() {

                    @Override
                    public void call(AcceptUserAgreementResult acceptUserAgreementResult) {
                        if (iview != null) {
                            iview.onAcceptAgreement();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (iview != null) {
                            iview.onRejectAgreement();
                        }
                    }
                });
    }
}
