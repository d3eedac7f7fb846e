package com.velravik.video.base.mvp;

/** Marker of the presenters. */
public interface IBasePresenter {
}
