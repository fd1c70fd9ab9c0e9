package com.fendaria.edu.library.base;

/**
 * Holds the attached view between attachView and detachView.
 */
public abstract class BasePresenter<V extends BaseView> {
    protected V mView;

    public V getMView() {
        return mView;
    }

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }
}
