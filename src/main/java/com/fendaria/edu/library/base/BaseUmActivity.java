/*
 * Base activity that reports each pause and resume to Umeng's MobclickAgent analytics, after the
 * framework's own lifecycle handling.
 */
package com.fendaria.edu.library.base;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseUmActivity extends AppCompatActivity {

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
