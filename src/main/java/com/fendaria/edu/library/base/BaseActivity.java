/*
 * Runs a fixed onCreate sequence for screens: a pre-layout hook, then the layout, then initView
 * and initData. When the toolbar is on, ToolbarHelper wraps the layout with the configured back
 * icon and background; otherwise the bare layout is set. The back arrow calls onClickBack, which
 * finishes the screen by default. The toolbar helpers below need isShowToolbar to have returned
 * true, because mToolbar stays null otherwise.
 */
package com.fendaria.edu.library.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.fendaria.edu.library.app.AppContextHolder;
import com.fendaria.edu.library.app.Configurator;
import com.fendaria.edu.library.helper.ToolbarHelper;
import com.pelviria.mobile.family.R;
import com.pelviria.mobile.family.ui.ToolbarCompat;

/**
 * Screen template: setContentViewBefore, the layout (under the configured toolbar when
 * isShowToolbar), then initView and initData.
 */
public abstract class BaseActivity extends AbstractActivity {

    protected Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewBefore();
        if (isShowToolbar()) {
            // An unset BACK_ICON reads as null and is passed on as 0.
            Integer backIcon = (Integer) AppContextHolder.getConfiguration(Configurator.ConfigKeys.BACK_ICON);
            ToolbarHelper helper = new ToolbarHelper(this, getContentViewId(), backIcon == null ? 0 : backIcon,
                    AppContextHolder.getConfiguration(Configurator.ConfigKeys.TOOLBAR_BACKGROUND));
            setContentView(helper.contentView);
            mToolbar = helper.toolBar;
            mToolbar.setNavigationOnClickListener(v -> onClickBack());
        } else {
            setContentView(getContentViewId());
        }
        // initView comes after setContentView so that findViewById can reach the inflated views.
        initView();
        initData();
    }

    @Override
    protected void setContentViewBefore() {
    }

    @Override
    protected boolean isShowToolbar() {
        return true;
    }

    @Override
    protected void onClickBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 居中标题
     */
    public void setToolBarCenterTitle(String title) {
        mToolbar.setTitle(title);
    }

    /**
     * 右侧文字按钮
     */
    public void setToolBarRightText(String text, View.OnClickListener listener) {
        ((ToolbarCompat) mToolbar).setRightButtonText(text);
        // The right button is looked up after its text is set; the cast above needs the toolbar to
        // be a ToolbarCompat.
        getToolBarRightView().setOnClickListener(listener);
    }

    public TextView getToolBarRightView() {
        return mToolbar.findViewById(R.id.toolbar_right_textBtn);
    }
}
