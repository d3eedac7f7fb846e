/*
 * View contract for the verification-code step's callbacks.
 */
package com.velravik.video.account.view;

public interface IInputVerifycodeView {
    void notifyResendVerifyCodeState(int requestcode);

    void hideIllegalLayout();

    void notifyCheckVerifyCodeResult(String result);
}
