package com.fendaria.edu.library.base;

/**
 * A presenter with a start step.
 */
public abstract class BasePresenterImpl<V extends BaseView> extends BasePresenter<V> {
    public abstract void start();
}
