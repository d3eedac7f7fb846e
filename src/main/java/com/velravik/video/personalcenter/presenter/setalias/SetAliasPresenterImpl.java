/*
 * Sets the account alias on behalf of a view. A fresh model sends the request, and the outcome
 * reaches the view on the main thread as one status string. Success arrives as the literal
 * "SUCCESS", while failures arrive as a platform error description or throwable text, so the view
 * must check for that literal to decide the outcome.
 */
package com.velravik.video.personalcenter.presenter.setalias;

import com.velravik.sdk.platform.result.v5.userinfo.SetAccountAliasResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.personalcenter.model.setalias.ISetAliasModel;
import com.velravik.video.personalcenter.model.setalias.SetAliasModelImpl;
import com.velravik.video.personalcenter.view.ISetAliasView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SetAliasPresenterImpl implements ISetAliasPresenter {

    private ISetAliasView setAliasView;
    private ISetAliasModel setAliasModel;

    public SetAliasPresenterImpl(ISetAliasView setAliasView){
        this.setAliasView = setAliasView;
        setAliasModel = new SetAliasModelImpl();
    }

    @Override
    public void setAlias(String alias) {
        // Any emitted result counts as success without its fields being inspected. Each call opens
        // a new, unstored subscription, so repeated calls can each report back to the view.
        setAliasModel.setAlias(alias).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SetAccountAliasResult>() {
            @Override
            public void call(SetAccountAliasResult setAccountAliasResult) {
                if(null != setAliasView){
                    setAliasView.notifySetAliasState("SUCCESS");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Platform API errors are reported with their description. Other throwables are
                // reported with their string form.
                if(throwable instanceof PlatformApiError){
                    if(null != setAliasView){
                        setAliasView.notifySetAliasState(((PlatformApiError)throwable).getErrorDescription());
                    }
                } else if(null != setAliasView){
                    setAliasView.notifySetAliasState(throwable.toString());
                }
            }
        });
    }
}
