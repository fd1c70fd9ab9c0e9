/*
 * Declares the hooks a concrete activity supplies: a pre-layout step, the layout resource, toolbar
 * visibility, view and data setup, and back handling. It keeps BaseUmActivity's analytics
 * reporting and leaves click handling to subclasses.
 */
package com.fendaria.edu.library.base;

import android.view.View;

import androidx.annotation.LayoutRes;

public abstract class AbstractActivity extends BaseUmActivity implements View.OnClickListener {
    /**
     * 设置布局之前调用
     */
    protected abstract void setContentViewBefore();

    /**
     * ID
     *
     * @return 布局
     */
    @LayoutRes
    protected abstract int getContentViewId();

    /**
     * 是否显示toolbar
     *
     * @return 状态
     */
    protected abstract boolean isShowToolbar();

    /**
     * view
     */
    protected abstract void initView();

    /**
     * data
     */
    protected abstract void initData();

    /**
     * back
     */
    protected abstract void onClickBack();
}
