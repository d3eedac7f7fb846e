package com.velravik.video.base.mvp;

/** What every screen offers its presenter: a loading state and an error text. */
public interface IBaseView {
    void showLoading();

    void hideLoading();

    void showError(String errorString);
}
