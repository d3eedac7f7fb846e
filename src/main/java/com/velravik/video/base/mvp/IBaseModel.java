package com.velravik.video.base.mvp;

/** Marker of the models. */
public interface IBaseModel {
}
