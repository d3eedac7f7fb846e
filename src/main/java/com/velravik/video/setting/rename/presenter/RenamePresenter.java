package com.velravik.video.setting.rename.presenter;

import com.velravik.video.base.mvp.IBasePresenter;

public interface RenamePresenter extends IBasePresenter {
    void reName(String deviceId, String alias);
}
