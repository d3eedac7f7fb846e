/*
 * Screen callback that receives the user's alias and photo address after loading.
 */
package com.velravik.video.personalcenter.view;

public interface IPersonalView {
    void notifyGetUserInfoState(String alias, String photoUrl);
}
