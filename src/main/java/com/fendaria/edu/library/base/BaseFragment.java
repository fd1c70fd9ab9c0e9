package com.fendaria.edu.library.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * is show toolbar
     */
    protected abstract boolean isShowToolbar();
    /**
     * content view id
     */
    @LayoutRes
    protected abstract int getContentViewId();

    /**
     * init view
     */
    protected abstract void initView(Bundle savedInstanceState, View rootView);

    /**
     * init data
     */
    public abstract void initData();

}
