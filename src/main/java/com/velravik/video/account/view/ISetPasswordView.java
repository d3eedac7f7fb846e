/*
 * View contract that receives the account-creation result.
 */
package com.velravik.video.account.view;

public interface ISetPasswordView {
    void notifyCreateAccountResult(String result);
}
