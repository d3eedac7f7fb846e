package com.velravik.video.setting.rename.presenter;

import com.velravik.video.base.mvp.IBasePresenter;

public interface RenamePresenter extends IBasePresenter {
    void loadData(String deviceId);

    void reName(String deviceId, String alias);
}
