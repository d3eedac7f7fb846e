package com.velravik.video.setting.rename.presenter;

import com.velravik.sdk.platform.result.v5.deviceinfo.SetDeviceAliasResult;
import com.velravik.video.setting.rename.RenameView;
import com.velravik.video.setting.rename.model.RenameModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/** Renames a camera on the platform; the cached device takes the new name. */
public class RenamePresenterImpl implements RenamePresenter {
    private final RenameModel model;
    private final RenameView view;

    public RenamePresenterImpl(RenameModel model, RenameView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void reName(String deviceId, final String alias) {
        model.rename(deviceId, alias)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SetDeviceAliasResult>() {
                    @Override
                    public void call(SetDeviceAliasResult result) {
                        view.onGetAlias(alias);
                        view.onRenameSucc();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.onRenameFail();
                    }
                });
    }
}
