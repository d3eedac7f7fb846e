/*
 * Screen callbacks for the power-line frequency read from a camera and for a successful set.
 */
package com.velravik.video.setting.powerfreq;

import com.velravik.sdk.device.constant.PowerFrequency;
import com.velravik.video.base.mvp.IBaseView;

public interface PowerFreqView extends IBaseView {
    void onGetPowerFreq(PowerFrequency powerFrequency);

    void onSetPowerfreqSucc();
}
