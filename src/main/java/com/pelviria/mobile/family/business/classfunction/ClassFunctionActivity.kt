/*
 * Shows a paged list of class notices, activities or votes, chosen by the "type" intent extra. The
 * list is reloaded from "0" on refresh, when an item is marked read, and when a successful
 * ClassFunctionEvent arrives. Scrolling down asks for the items after the last loaded infoId. The
 * presenter returns each page through setList. Tapping an item marks it read if it is unread and
 * opens ClassFunctionDetailActivity with its fields.
 */
package com.pelviria.mobile.family.business.classfunction

import android.content.Intent

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.RefreshData
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.ClassFun

import kotlinx.android.synthetic.main.activity_class_function.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassFunctionActivity:BaseMvpActivity<ClassFunctionContract.ClassFunctionView, ClassFunctionPresenterImpl>(), ClassFunctionContract.ClassFunctionView{

    override fun readSuc() {
        initData()
    }

    override fun submitActivitySuc() {
    }

    override fun submitVoteSuc() {
    }

    lateinit var mAdapter:ClassFunctionAdapter
    /**
     * Stays -1 when the extra is missing. Then no branch in loadData matches, no request is sent
     * and the title is blank.
     */
    var type =-1
    val mList= mutableListOf<ClassFun>()

    override fun getContentViewId(): Int = R.layout.activity_class_function

    override fun initData() {
        // Marks the loader as refreshing, so the next setList replaces mList instead of appending
        // to it.
        rvrl.setRefresh(true)
        loadData("0")
    }

    // minId is the info id of the last loaded item, "0" when refreshing
    private fun loadData(minId:String){
        when(type){
            Constants.Type.TYPE_SELECT_CLASS_NOTICE->{
                // The page number comes from the refresh layout, which tracks paging through
                // dataCount and loadedCount in setList.
                mPresenter?.getNoticeList(minId,rvrl.getPageNum().toString())
            }
            Constants.Type.TYPE_SELECT_CLASS_ACTIVITY->{
                mPresenter?.getActivityList(minId,rvrl.getPageNum().toString())
            }
            Constants.Type.TYPE_SELECT_CLASS_VOTE->{
                mPresenter?.getVoteList(minId,rvrl.getPageNum().toString())
            }
        }
    }

    override fun initPresenter(): ClassFunctionPresenterImpl = ClassFunctionPresenterImpl()

    override fun initView() {
        type=intent.getIntExtra("type",-1)
        var tip="暂无内容"
        var toolTitle=""
        when(type){
            Constants.Type.TYPE_SELECT_CLASS_NOTICE->{
                tip="暂无公告"
                toolTitle="班级公告"
            }
            Constants.Type.TYPE_SELECT_CLASS_ACTIVITY->{
                tip="暂无活动"
                toolTitle="班级活动"
            }
            Constants.Type.TYPE_SELECT_CLASS_VOTE->{
                tip="暂无投票"
                toolTitle="班级投票"
            }
        }
        setToolBarCenterTitle(toolTitle)
        mAdapter= ClassFunctionAdapter(R.layout.item_class_funtion, type,mList){
            // Only unread items ("0") send a read request. Its readSuc reloads the whole list so
            // the read state updates.
            if(it.isRead=="0")
                mPresenter?.read(it.infoId)
            startActivity(Intent(this,ClassFunctionDetailActivity::class.java)
                    .putExtra("type",type)
                    .putExtra("infoId",it?.infoId)
                    .putExtra("url",it.detailAddr)
                    .putExtra("publishStatus",it.publishStatus)
                    .putExtra("studentId",it.studentId))
        }
        rvrl.getRecyclerView().adapter=mAdapter
        rvrl.bgColor(R.color.colorDefault).emptyText(tip).refreshData(RefreshData.create()).listeners(
                {
                    initData()
                },
                {
                    // Load-more passes the infoId of the last item as minId, so the next page
                    // starts after it.
                    loadData(mList.get(mList.lastIndex).infoId)
                })
        // Registered here and unregistered in onDestroy, so onSucEvent only runs while the
        // activity is alive.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event:ClassFunctionEvent){
        if(event.isSuc)
            initData()
    }

    /**
     * Receives one page from the presenter. For example, a refresh that returns 10 items leaves
     * 10, and a load-more of 10 more makes 20, which is reported as both the data count and the
     * loaded count.
     */
    override fun setList(list: List<ClassFun>) {
        rvrl.setRefreshing(false)
        if(rvrl.isRefresh())
            mList.clear()
        mList.addAll(list)
        rvrl.dataCount(mList.size).loadedCount(mList.size)
        mAdapter.notifyDataSetChanged()
    }

    override fun showError(error: String) {
        super.showError(error)
        // Stops the refresh spinner so a failed request does not leave it running.
        rvrl.setRefreshing(false)
    }

}
