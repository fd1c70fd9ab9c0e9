/*
 * Attaches the presenter before BaseActivity.onCreate, so initView and initData already see a
 * presenter with its view set. It is detached in onDestroy so it holds no finished screen.
 * Progress uses the shared loader dialog, errors become toasts, and an expired login is handed to
 * the application's login.
 */
package com.fendaria.edu.library.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fendaria.edu.library.http.XcError;
import com.fendaria.edu.library.ui.loader.LoaderDialogManager;
import com.fendaria.edu.library.util.ViewExtensionsKt;

/**
 * A screen with a presenter: attached before initView, detached in onDestroy.
 */
public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity implements BaseView {

    protected P mPresenter;

    protected abstract P initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initPresenter may return null, and the presenter steps are then skipped.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // Dismisses every loader dialog so none outlives this screen.
        LoaderDialogManager.INSTANCE.dismissAll();
    }

    @Override
    public void showProgress() {
        LoaderDialogManager.INSTANCE.show(this);
    }

    @Override
    public void hideProgress() {
        LoaderDialogManager.INSTANCE.dismissAll();
    }

    @Override
    public void showError(String errorMsg) {
        ViewExtensionsKt.toast(this, errorMsg);
    }

    @Override
    public void showError(XcError error) {
        showError(error.getMsg());
    }

    @Override
    public void tokenExpired(String errorMsg) {
        ((BaseApplication) getApplication()).login(this, errorMsg);
    }

    @Override
    public void tokenExpired() {
        // Passes an empty message to the application's login.
        tokenExpired("");
    }
}
