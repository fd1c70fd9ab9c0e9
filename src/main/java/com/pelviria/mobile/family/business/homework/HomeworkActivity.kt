/*
 * Shows the family homework list, loads it page by page through the presenter and opens a detail
 * or submit screen for a tapped item. mList is shared with the adapter: refreshed results replace
 * it, load-more results are added to its end, and its size drives the layout's page number. A
 * successful HomeworkEvent from EventBus reloads as many rows as are already shown. A tap asks the
 * presenter for the item's details, and their submit flag picks the next screen.
 */
package com.pelviria.mobile.family.business.homework

import android.content.Intent

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.LibraryConfig
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.HomeworkDetail1
import com.pelviria.mobile.family.domain.HomeworkInfo1

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeworkActivity : BaseMvpActivity<HomeworkContract.HomeworkView, HomeworkPresenterImpl>(), HomeworkContract.HomeworkView {
    /**
     * Assigned in initView; setHomeworkList uses it, so that method must not run before initView.
     */
    lateinit var mAdapter: Homework1Adapter
    /**
     * This is the same list instance the adapter reads, changed in place and followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    val mList = mutableListOf<HomeworkDetail1>()
    override fun initData() {
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefresh(true)
        // A lastid of "0" loads from the start, and pageNum falls back to the layout's current
        // value.
        loadData("0")
    }

    override fun initPresenter(): HomeworkPresenterImpl {
        return HomeworkPresenterImpl()
    }

    override fun initView() {
        setToolBarCenterTitle("亲子作业")
        mAdapter = Homework1Adapter(R.layout.item_homework1, mList) { mPresenter?.getHomeworkDetail(it.id) }
        val recyclerView = findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).recyclerView
        recyclerView.adapter = mAdapter
        // Load more starts after the id of the last loaded item
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setBgColor(R.color.colorDefault).setEmptyText("暂无亲子作业").setPageSize(LibraryConfig.pageSize)
            .setListeners({ initData() }, { loadData(mList[mList.lastIndex].id) })

        EventBus.getDefault().register(this)

    }

    override fun getContentViewId(): Int = R.layout.activity_homework

    override fun submitHomeworkSuc() {

    }

    /**
     * The default pageNum is read from the layout at each call, so it reflects the last
     * updatePageNum.
     */
    private fun loadData(lastid: String, pageNum: String = findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).pageNum.toString()) {
        mPresenter?.getHomeworkList(lastid, pageNum)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Stops the refresh indicator so that a failed load does not leave it running.
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefreshing(false)

    }

    private fun updateAllData() {
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefresh(true)
        // With no rows loaded there is no count to pass, so the layout's own pageNum is used.
        if (mList.isEmpty()) {
            loadData("0")

        } else {
            // Reloads from the start and passes the current row count as pageNum; for example, 25
            // shown rows give loadData("0", "25").
            loadData("0", mList.size.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the subscription made in initView.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: HomeworkEvent) {
        // Events that report failure are ignored.
        if (event.isSuc) {
            updateAllData()
        }

    }

    override fun setHomeworkDetail(homeworkInfo: HomeworkInfo1) {
        // A submit flag of "1" opens the detail screen, and any other value opens the submit
        // screen.
        val intent = if (homeworkInfo.submitDetail.isSubmit == "1") {
            Intent(this, HomeworkDetailActivity::class.java)
        } else {
            Intent(this, HomeworkSubmitActivity::class.java)
        }
        startActivity(intent.putExtra("homework_id", homeworkInfo.homeworkDetail.id).putExtra("bean", homeworkInfo))

    }

    override fun setHomeworkList(list: MutableList<HomeworkDetail1>) {
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefreshing(false)
        // In refresh mode, set by initData and updateAllData, the old rows are dropped first;
        // otherwise the new page is added after the rows already shown.
        if (findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).isRefresh()) {
            mList.clear()
        }
        mList.addAll(list)
        // Page number and load-more state both come from the total row count; with 20 rows held,
        // both are updated with 20.
        findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).updatePageNum(mList.size).updateLoadMore(mList.size)
        // A full change notice is used because rows may have been cleared as well as added.
        mAdapter.notifyDataSetChanged()
    }

}
