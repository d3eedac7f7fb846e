/*
 * Contract for changing the account password to the given one.
 */
package com.velravik.video.personalcenter.presenter.modifypwd;

import com.velravik.video.base.mvp.IBasePresenter;

public interface IModifyPwdPresenter extends IBasePresenter {
    void modifyPwd(String password);
}
