/*
 * Shows two BillFragment pages, types "0" and "1", in a ViewPager tied to a TabLayout, and listens
 * for a broadcast with the WeChat pay action. When that broadcast arrives, only the first page
 * reloads. The receiver is registered in initView and unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package com.pelviria.mobile.family.business.bill

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fendaria.edu.library.base.BaseActivity
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.TabLayoutFragmentAdapter

class BillActivity : BaseActivity() {
    override fun getContentViewId(): Int= R.layout.activity_bill

    private val fragmentList=ArrayList<Fragment>()
    private lateinit var mAdapter: TabLayoutFragmentAdapter
    var tabList: MutableList<String> = arrayListOf()

    override fun initView() {
        setToolBarCenterTitle("缴费账单")
        // Order matters: tab titles pair with fragments by index, and the receiver reloads
        // whichever fragment sits at index 0.
        fragmentList.add(BillFragment.newInstance("0"))
        fragmentList.add(BillFragment.newInstance("1"))
        tabList.add("收费账单")
        tabList.add("退费账单")
        mAdapter = TabLayoutFragmentAdapter(supportFragmentManager, tabList, fragmentList)

        val vp = findViewById<ViewPager>(R.id.vp)
        vp.adapter = mAdapter
        findViewById<TabLayout>(R.id.tl).setupWithViewPager(findViewById<ViewPager>(R.id.vp))
        val filter=IntentFilter(wxPayFilterAction)
        registerReceiver(mBroadcastReceiver,filter)
    }

    override fun initData() {

    }

    /**
     * Any sender of the payment result must use exactly this action string, or onReceive never
     * runs.
     */
    private val wxPayFilterAction ="com.pelviria.mobile.family.wxpay.filter"

    // Reloads the charge bill list once a WeChat payment result is broadcast
    private val mBroadcastReceiver=object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action==wxPayFilterAction){
                // The cast holds because initView adds only BillFragment instances to the list.
                if (fragmentList.isNotEmpty()){
                   (fragmentList[0] as BillFragment).initData()
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mBroadcastReceiver)
    }
}
