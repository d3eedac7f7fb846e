/*
 * Screen callback that receives the outcome of a password change as text.
 */
package com.velravik.video.personalcenter.view;

public interface IModifyPwdView {
    void notifyModifyPwdState(String result);
}
