/*
 * Screen callbacks for a successful restart, factory reset or SD-card format.
 */
package com.velravik.video.setting.init;

import com.velravik.video.base.mvp.IBaseView;

public interface InitDeviceView extends IBaseView {
    void onRestartSucc();

    void onResetSucc();

    void onFormatSDSucc();
}
