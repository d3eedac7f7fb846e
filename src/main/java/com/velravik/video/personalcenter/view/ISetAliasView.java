/*
 * Screen callback that receives the outcome of an alias change as text.
 */
package com.velravik.video.personalcenter.view;

public interface ISetAliasView {
    void notifySetAliasState(String result);
}
