/*
 * Base fragment that builds its view from a subclass-provided layout and then runs the subclass's
 * view setup before its data setup.
 */
package com.fendaria.edu.library.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * Assigned in onCreateView, so it stays null until the view is first created.
     */
    protected View rootView;

    /**
     * is show toolbar
     */
    protected boolean isShowToolbar() {
        return false;
    }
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

    /**
     * Inflates the layout, then initView and initData.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attach leaves adding the view to the container to the fragment
        // framework. Running initView before initData lets data code rely on views already being
        // bound.
        rootView = inflater.inflate(getContentViewId(), container, false);
        initView(savedInstanceState, rootView);
        initData();
        return rootView;
    }

}
