/*
 * Contract for setting the user's alias to the given text.
 */
package com.velravik.video.personalcenter.presenter.setalias;

import com.velravik.video.base.mvp.IBasePresenter;

public interface ISetAliasPresenter extends IBasePresenter {
    void setAlias(String alias);
}
