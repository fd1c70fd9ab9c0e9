/*
 * Full-screen host activity for CampusFragment. It hides the toolbar, lets content draw under a
 * transparent status bar, adds a new CampusFragment into R.id.frameLayout and closes when
 * back_home is tapped.
 */
package com.pelviria.mobile.family.business.style

import android.graphics.Color
import android.os.Build
import android.view.View

import com.fendaria.edu.library.base.BaseActivity
import com.pelviria.mobile.family.R

class CampusFragmentActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_campus_fragment
    }

    /**
     * On API 21 and above, LAYOUT_STABLE with LAYOUT_FULLSCREEN lays content out behind the status
     * bar, and the transparent color keeps that content visible there.
     */
    override fun setContentViewBefore() {
        super.setContentViewBefore()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun initData() {

    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun initView() {
        findViewById<View>(R.id.back_home).setOnClickListener { finish() }


        supportFragmentManager.beginTransaction().add(R.id.frameLayout,CampusFragment()).commit()

    }
}
