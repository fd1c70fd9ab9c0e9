/*
 * Shows a swipeable first-run guide of full-screen images, with a start button on the last page
 * that leaves the guide. initView builds one ImageView per entry in imgs, hands the list to
 * GuideAdapter and registers this activity as the page listener. The listener's onPageSelected
 * then toggles the button as pages change.
 */
package com.pelviria.mobile.family.business.splashandguide

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.signin.SignInActivity
import com.pelviria.mobile.family.constants.SharedConstants
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    private var imageViews: ArrayList<ImageView>? = null

    companion object {
        private val imgs = intArrayOf(R.mipmap.img_guide_1, R.mipmap.img_guide_2, R.mipmap.img_guide_3)
    }

    override fun initData() {
    }

    override fun getContentViewId(): Int = R.layout.activity_guide

    override fun initView() {
        // One LayoutParams instance is shared by every page view.
        val params = ViewPager.LayoutParams()
        imageViews = ArrayList()
        for (i in imgs) {
            val iv = ImageView(this)
            iv.layoutParams = params
            iv.setImageResource(i)
            iv.scaleType = ImageView.ScaleType.FIT_XY
            imageViews!!.add(iv)
        }

        //创建适配器
        val adapter = GuideAdapter(imageViews!!)
        //设置适配器
        viewpager!!.adapter = adapter
        //设置viewpager的滑动事件
        viewpager!!.addOnPageChangeListener(this)

        btn_start.setOnClickListener {
            // Clearing FIRST_INSTALL makes SplashActivity route to sign-in or main instead of this
            // guide on later launches, and finish removes the guide from the back stack.
            PreferencesHelper.getInstance().put(SharedConstants.FIRST_INSTALL,false)
            startActivity(Intent(this, SignInActivity::class.java))
            finish()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // With three images the last index is 2, so only that page shows the button, and moving
        // off it hides the button again.
        if (position == imageViews!!.size - 1) {
            //最后一页
            btn_start!!.visibility = View.VISIBLE
        } else {
            btn_start!!.visibility = View.GONE
        }
    }

    override fun isShowToolbar(): Boolean = false
}
