/*
 * Drives a password change for a view. The model sends the new password, and the outcome reaches
 * the view on the main thread as a single status string. Success arrives as the literal "SUCCESS",
 * while failures arrive as an error description or throwable text. The view can only tell the
 * outcomes apart by comparing against that literal.
 */
package com.velravik.video.personalcenter.presenter.modifypwd;

import com.velravik.sdk.platform.result.v5.userinfo.ModifyPasswordResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.personalcenter.model.modifypwd.IModifyPwdModel;
import com.velravik.video.personalcenter.model.modifypwd.ModifyPwdModelImpl;
import com.velravik.video.personalcenter.view.IModifyPwdView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ModifyPwdPresenterImpl implements IModifyPwdPresenter{

    private IModifyPwdView modifyPwdView;

    private IModifyPwdModel modifyPwdModel;

    public ModifyPwdPresenterImpl(IModifyPwdView modifyPwdView){
        this.modifyPwdView = modifyPwdView;
        modifyPwdModel = new ModifyPwdModelImpl();
    }

    @Override
    public void modifyPwd(String password) {
        // The returned result's content is never read; any emitted result is reported as success.
        // The subscription is not stored, so it cannot be unsubscribed if the view goes away.
        modifyPwdModel.modifyPwd(password).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ModifyPasswordResult>() {
            @Override
            public void call(ModifyPasswordResult modifyPasswordResult) {
                if(null != modifyPwdView){
                    modifyPwdView.notifyModifyPwdState("SUCCESS");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Platform API errors reach the view carrying their description. Any other
                // failure reaches the view as the throwable's text.
                if(throwable instanceof PlatformApiError){
                    if(null != modifyPwdView){
                        modifyPwdView.notifyModifyPwdState(((PlatformApiError)throwable).getErrorDescription());
                    }
                } else if(null != modifyPwdView){
                    modifyPwdView.notifyModifyPwdState(throwable.toString());
                }
            }
        });
    }
}
