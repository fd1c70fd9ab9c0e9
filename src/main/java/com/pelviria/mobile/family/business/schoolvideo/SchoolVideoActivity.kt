/*
 * Shows a campus's video areas as an always-expanded two-level list and opens playback for a
 * chosen video. initData asks the presenter for the list, and the presenter's setList callback
 * refills mList, the same list object the adapter reads, so the adapter is never replaced. A
 * tapped video opens only when its videoStatus is "1" and both requested permissions are granted.
 * The video reaches SchoolVideoPlayActivity as the serializable "bean" extra.
 */
package com.pelviria.mobile.family.business.schoolvideo

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.SchoolVideoAreaObj
import com.pelviria.mobile.family.domain.SchoolVideoPlayResult
import kotlinx.android.synthetic.main.activity_school_video.*

class SchoolVideoActivity : BaseMvpActivity<SchoolVideoContract.SchoolVideoView, SchoolVideoPresenterImpl>(),
    SchoolVideoContract.SchoolVideoView {
    override fun getContentViewId() = R.layout.activity_school_video

    override fun initData() {
        mPresenter?.getList()
    }

    override fun initPresenter() = SchoolVideoPresenterImpl()

    // Shared with mAdapter by reference, so setList changes it in place rather than assigning a
    // new list.
    private val mList = mutableListOf<SchoolVideoAreaObj>()
    lateinit var mAdapter: SchoolVideoEvlAdapter
    private lateinit var rxPermissions: RxPermissions

    override fun initView() {
        setToolBarCenterTitle("在线视频")
        rxPermissions = RxPermissions(this)
        // The adapter runs this for a play-button tap; the permission result is true only when
        // every requested permission was granted.
        mAdapter = SchoolVideoEvlAdapter(this, mList, { video ->
            if (video.videoStatus == "1") {
                //视频可以播放
                //请求权限
                rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
                    .subscribe {
                        if (it) {
                            val intent = Intent(this, SchoolVideoPlayActivity::class.java)
                            // SchoolVideoPlayActivity reads this back with getSerializableExtra
                            // under the same key.
                            intent.putExtra("bean", video)
                            startActivity(intent)
                        } else {
                            LogUtils.showToast(this,"您已拒绝权限，无法观看视频！")
                        }
                    }

            } else {
                Toast.makeText(this, "请联系幼儿园充值", Toast.LENGTH_SHORT).show()
            }
        })
        elv.setAdapter(mAdapter)

        tv_no_data.setOnClickListener {
            // Tapping the empty-state text retries the load.
            initData()
        }
    }

    // Uses mAdapter, so it must not run before initView has set it.
    override fun setList(list: List<SchoolVideoAreaObj>) {
        mList.clear()
        mList.addAll(list)
        if (mList.isEmpty()) {
            elv.visibility = View.GONE
            tv_no_data.visibility = View.VISIBLE
        } else {
            elv.visibility = View.VISIBLE
            tv_no_data.visibility = View.GONE
        }
        mAdapter.notifyDataSetChanged()
        // Every group is expanded after each refresh; with zero groups the range is 0..-1 and the
        // loop does nothing.
        for (i in 0..(mAdapter.groupCount - 1)) {
            elv.expandGroup(i)
        }
    }

    override fun saveWatchRecordSuc(result: SchoolVideoPlayResult?) {

    }

}
