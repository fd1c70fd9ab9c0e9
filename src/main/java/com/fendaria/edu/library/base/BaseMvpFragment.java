/*
 * Creates and attaches the presenter each time the view is built, before BaseFragment builds it,
 * and detaches it only in onDestroy. Progress, errors and expired logins go through the loader
 * dialog, toasts and the application's login, as in BaseMvpActivity. The calls that use
 * requireContext or requireActivity throw IllegalStateException when the fragment is not attached.
 */
package com.fendaria.edu.library.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fendaria.edu.library.http.XcError;
import com.fendaria.edu.library.ui.loader.LoaderDialogManager;
import com.fendaria.edu.library.util.ViewExtensionsKt;

/**
 * A fragment with a presenter, attached before the view is built and detached in onDestroy.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment implements BaseView {

    protected P mPresenter;

    /**
     * True once the view exists (set before the first initData).
     */
    private boolean inited = false;

    protected abstract P initPresenter();

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This runs on every view creation, so a rebuilt view gets a new presenter in place of the
        // old one.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        // Only setInited clears this flag again.
        inited = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    @Override
    public void showProgress() {
        LoaderDialogManager.INSTANCE.show(requireContext());
    }

    @Override
    public void hideProgress() {
        // Dismisses every loader dialog, not only one opened by this fragment.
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
        ((BaseApplication) requireActivity().getApplication()).login(requireActivity(), errorMsg);
    }

    @Override
    public void tokenExpired() {
        // Passes an empty message to the application's login.
        tokenExpired("");
    }
}
