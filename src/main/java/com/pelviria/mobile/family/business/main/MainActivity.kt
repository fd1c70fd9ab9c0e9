/*
 * Hosts five tab fragments in delegate_frame and switches between them by hiding and showing as
 * bottom bar items are tapped. currentItem tracks the visible tab, both for switching and for
 * refreshing a tab that is already showing. Two back presses within two seconds close the
 * activity. onStart and onStop pair EventBus registration, and onStart also clears the WebView
 * databases.
 */
package com.pelviria.mobile.family.business.main

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.base.BaseActivity
import com.fendaria.edu.library.base.BaseFragment
import com.fendaria.edu.library.ui.BottomRadioView
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.address.AddressFragment
import com.pelviria.mobile.family.business.growth.GrowthFragment
import com.pelviria.mobile.family.business.index.IndexEvent
import com.pelviria.mobile.family.business.mine.MineFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    override fun isShowToolbar(): Boolean = false
    override fun getContentViewId(): Int = R.layout.activity_main

    /**
     * Index into fragmentList and into bottom_bar's children. It starts at 0 to match the fragment
     * that initView adds first.
     */
    private var currentItem = 0
    private val fragmentList = ArrayList<Fragment>()

    /**
     * The list order must match the child order in bottom_bar, because a tap at child i shows
     * fragmentList[i]. Index 3 must stay NoticeFragment, since the click handler casts it.
     */
    private fun initFragments() {
        fragmentList.add(IndexFragment())
        fragmentList.add(AddressFragment())
        fragmentList.add(GrowthFragment())
        fragmentList.add(NoticeFragment())
        fragmentList.add(MineFragment())
    }

    /**
     * Re-running initData reloads the tab. The cast throws if the fragment is not a BaseFragment.
     */
    private fun refreshDelegate(position :Int) {
        (fragmentList[position]as BaseFragment).initData()
    }

    private fun setToolbarTitle(position: Int) {
    }

    /**
     * A fragment is added on its first visit and only shown afterwards, so earlier tabs keep their
     * state. Both branches yield a transaction, so a single commit covers either case.
     */
    private fun showHideFragment(target: Fragment, current: Fragment) {
        if (target.isAdded) {
            supportFragmentManager
                    .beginTransaction()
                    .hide(current)
                    .show(target)
        } else {
            supportFragmentManager
                    .beginTransaction()
                    .hide(current)
                    .add(R.id.delegate_frame, target)
        }.commit()
    }

    override fun initData() {
        val rxPermissions = RxPermissions(this)
        // The subscription has no handlers, so the result of the permission request is not acted
        // on here.
        rxPermissions
                .request(*permissions)
                .subscribe()
    }

    override fun initView() {
        initFragments()
        // Only the first tab is added up front. The others are added lazily by showHideFragment.
        supportFragmentManager.beginTransaction().add(R.id.delegate_frame, fragmentList[0]).commit()

        // Each listener captures its own i. Children that are not BottomRadioView are skipped but
        // still count toward i.
        for (i in 0 until findViewById<LinearLayout>(R.id.bottom_bar)!!.childCount) {
            val child = findViewById<LinearLayout>(R.id.bottom_bar)!!.getChildAt(i)
            if (child is BottomRadioView) {
                child.setOnClickListener {

                    // Tapping a different tab switches to it. Tapping the current tab refreshes it
                    // instead.
                    if (currentItem != i) {
                        showHideFragment(fragmentList[i], fragmentList[currentItem])
                        setToolbarTitle(i)
                        currentItem = i
                        // The child is looked up again after currentItem changes, so the newly
                        // current item is the one marked selected.
                        val childAt = findViewById<LinearLayout>(R.id.bottom_bar)!!.getChildAt(currentItem)
                        if (childAt is BottomRadioView) {
                            childAt.setItemSelected(true)
                        }
                        // The notice tab reloads every time it is switched to, in addition to
                        // reloading on a repeated tap.
                        if (currentItem == 3) {
                            (fragmentList[3]as NoticeFragment).initData()
                        }
                    } else {
                        refreshDelegate(i)
                    }
                }
            }
        }

    }

    /**
     * Time of the previous back press in milliseconds, or 0 before the first press.
     */
    private var start: Long = 0
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            val temp = start
            start = System.currentTimeMillis()
            // For example, the first press (temp 0) shows the toast. A second press 1500 ms later
            // finishes the activity. A press 2500 ms later shows the toast again and restarts the
            // two-second window.
            if (temp == 0L || start - temp >= 2000) {
                val toast = Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                finish()
                return true
            }
            // Consuming the key stops the default back handling from also running.
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //消息跳转过来
        if (intent != null && "notice" == intent.getStringExtra("from")) {
            if (currentItem == 3) {
                //相当于每次去消息就刷新
                refreshDelegate(currentItem)
            }
        }
    }

    private val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    )


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndexTargetEvent(ie: IndexEvent) {
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop limits event delivery to while the
        // activity is started.
        EventBus.getDefault().register(this)

        // The WebView databases are deleted on every start. Any exception is printed and ignored.
        try {
            deleteDatabase("webview.db")
            deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
