package com.fendaria.edu.library.base;

/**
 * Presenter base used by some screens; the same as BasePresenter.
 */
public abstract class BaseMvpPresenter<V extends BaseView> extends BasePresenter<V> {
}
