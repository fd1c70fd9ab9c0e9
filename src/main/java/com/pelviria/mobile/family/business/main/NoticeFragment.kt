/*
 * Shows the push-message list with pull-to-refresh and cursor-based paging, and opens a detail
 * screen when a message is tapped. Requests go through NoticePresenterImpl, and its callbacks
 * onDataInit, readSuc and showError feed results back into mList and the refresh layout. Tapping
 * an item first marks it read. When that succeeds, or when a MyCheckPhotoEvent reports success,
 * every item on screen is reloaded from the start. The fragment registers with EventBus in
 * initView and unregisters in onDestroy.
 */
package com.pelviria.mobile.family.business.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fendaria.edu.library.LibraryConfig
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.util.logd
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.checkpic.MyCheckPhotoEvent
import com.pelviria.mobile.family.business.checkpic.MyCheckPicActivity
import com.pelviria.mobile.family.business.classfunction.ClassFunctionDetailActivity
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.constants.SharedConstants
import com.pelviria.mobile.family.domain.Message
import kotlinx.android.synthetic.main.delegate_notice.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoticeFragment : BaseMvpFragment<NoticeContract.INoticeView, NoticePresenterImpl>(), NoticeContract.INoticeView {

    override fun initPresenter(): NoticePresenterImpl {
        return NoticePresenterImpl()
    }

    lateinit var mAdapter: NoticeAdapter
    var student_id = ""
    var user_id = ""
    val mList = mutableListOf<Message>()

    override fun getContentViewId(): Int {
        return R.layout.delegate_notice
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        rootView.toolBar.setTitle("消息")

        // The click callback calls read before it navigates, so the reload that follows readSuc
        // runs while the detail screen is open; a type outside "0" to "3" only marks the item
        // read.
        mAdapter = NoticeAdapter(R.layout.item_notice, mList) {
            mPresenter?.read(it.infoId)
            // Type "0" opens the photo check page, "1"/"2"/"3" open class notice/vote/activity details
            when (it.type) {
                "0" -> startActivity(Intent(activity!!, MyCheckPicActivity::class.java))
                "1" -> startActivity(
                    Intent(activity!!, ClassFunctionDetailActivity::class.java)
                        .putExtra("type", Constants.Type.TYPE_SELECT_CLASS_NOTICE)
                        .putExtra("infoId", it.infoId)
                        .putExtra("url", it.detailAddr)
                        .putExtra("publishStatus", it.publishStatus)
                        .putExtra("studentId", student_id)
                )
                "2" -> startActivity(
                    Intent(activity!!, ClassFunctionDetailActivity::class.java)
                        .putExtra("type", Constants.Type.TYPE_SELECT_CLASS_VOTE)
                        .putExtra("infoId", it.infoId)
                        .putExtra("url", it.detailAddr)
                        .putExtra("publishStatus", it.publishStatus)
                        .putExtra("studentId", student_id)
                )
                "3" -> startActivity(
                    Intent(activity!!, ClassFunctionDetailActivity::class.java)
                        .putExtra("type", Constants.Type.TYPE_SELECT_CLASS_ACTIVITY)
                        .putExtra("infoId", it.infoId)
                        .putExtra("url", it.detailAddr)
                        .putExtra("publishStatus", it.publishStatus)
                        .putExtra("studentId", student_id)
                )
            }
        }
        rootView.rvrl.recyclerView.adapter = mAdapter
        rootView.rvrl.setBgColor(R.color.colorDefault).setEmptyText("暂无消息").setConfig(LibraryConfig.current())
            .setOnRefreshAndLoadMore(
                {
                    initData()
                },
                {
                    // Load-more sends the last shown item's infoId as last_id, while refresh and
                    // reload always start from "0".
                    mList[mList.lastIndex].let {
                        loadData(it.infoId)
                    }
                })
        EventBus.getDefault().register(this)

    }

    override fun initData() {
        // The first page is requested only when isInited() is true; the student and user ids below
        // are read on every call, after that request has gone out.
        if (isInited()) {
            rootView.rvrl.setRefresh(true)
            loadData("0")
            setInited(true)
        }
        student_id = PreferencesHelper.getInstance().getString(SharedConstants.STUDENT_ID)
        user_id = PreferencesHelper.getInstance().getString(SharedConstants.USER_ID)
        mPresenter?.setInfo(student_id,user_id)
    }

    /**
     * last is the paging cursor sent as last_id ("0" for the first page); rows defaults to the
     * refresh layout's pageNum.
     */
    private fun loadData(
        last: String,
        rows: String = rootView.rvrl.pageNum.toString()
    ) {
        "rows:$rows".logd()
        mPresenter?.getInfo(last, rows)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Stops the refresh spinner so that a failed request does not leave it running.
        rootView.rvrl.setRefreshing(false)
    }

    /**
     * Reloads from cursor "0" with rows set to the current list size, so the same number of items
     * comes back; with 25 items shown this requests rows "25", and an empty list falls back to
     * pageNum.
     */
    private fun updateAllData() {
        rootView.rvrl.setRefresh(true)
        if (mList.isEmpty())
            loadData("0")
        else
            loadData("0", "${mList.size}")
    }

    /**
     * Only a refresh load clears mList; a load-more appends, and updateLoadMore gets the new
     * total.
     */
    override fun onDataInit(list: List<Message>) {
        rootView.rvrl.setRefreshing(false)
        if (rootView.rvrl.isRefreshLoad())
            mList.clear()
        mList.addAll(list)
        rootView.rvrl.setItemCount(mList.size)
            .updateLoadMore(mList.size)
        mAdapter.notifyDataSetChanged()
    }

    override fun readSuc() {
        updateAllData()
    }

    /** 审核考勤照片后刷新消息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckPhotoEvent(event: MyCheckPhotoEvent) {
        if (event.isSuc)
            updateAllData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
