/*
 * Lists the user's invited family members and drives phone confirmation and unbinding through a
 * presenter. Loading goes through initData, which marks the list as refreshing and asks the
 * presenter for the list; setList then fills mList and redraws the adapter. Unbinding takes two
 * steps: a row tap stores the member in currentBean and requests a code, and only
 * sendUnbindCodeSuc opens the code dialog. Successful confirm or unbind callbacks, pull-to-refresh
 * and a successful InviteFamilyEvent from the bus all reload the list.
 */
package com.pelviria.mobile.family.business.invitefamily

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.http.XcError
import com.fendaria.edu.library.util.relationName
import com.fendaria.edu.library.util.showMessage
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.InviteFamily

import kotlinx.android.synthetic.main.layout_rvrl.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource

class InviteFamilyActivity : BaseMvpActivity<InviteFamilyContract.InviteFamilyView, InviteFamilyPresenterImpl>(), InviteFamilyContract.InviteFamilyView {
    lateinit var mAdapter: InviteFamilyAdapter

    /**
     * Shared with the adapter and changed in place, so the adapter keeps seeing the same list
     * object.
     */
    val mList = mutableListOf<InviteFamily>()

    override fun getContentViewId() = R.layout.layout_rvrl

    override fun initPresenter() = InviteFamilyPresenterImpl()

    override fun initData() {
        // Refresh mode makes setList replace the old entries instead of appending to them.
        rvrl.setRefresh(true)
        mPresenter?.getList()
    }

    override fun initView() {
        setToolBarCenterTitle("邀请家人")
        setToolBarRightText("添加", View.OnClickListener {
            startActivity(Intent(this, InviteFamilyAddActivity::class.java))
        })
        // the toolbar makes its right button in setToolBarRightText
        getToolBarRightView().textColorResource = R.color.wordDefault
        // first callback requests an unbind code, second opens the phone confirmation
        mAdapter = InviteFamilyAdapter(R.layout.item_invite_family, mList, {
            currentBean = it
            mPresenter?.sendUnbindCode(it.patriarchId)
        }, {
            showConfirmPhoneDialog(it)
        })
        rvrl.recyclerView.adapter = mAdapter
        rvrl.backgroundColor(R.color.colorDefault)
                .emptyText("暂无家人")
                .pageSize(1000)
                .listeners({
                    initData()
                }, {})

        // Registered here and unregistered in onDestroy, so events are only received while the
        // activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: InviteFamilyEvent) {
        if (event.isSuc) {
            initData()
        }
    }

    override fun showError(error: String) {
        super.showError(error)
        // Stops the refresh indicator so a failed load does not leave it showing.
        rvrl.refreshing = false
    }

    override fun showError(xcError: XcError) {
        // Code 2001 shows the server message directly instead of going through the base error
        // handling.
        if (xcError.code == 2001) {
            showMessage(this, xcError.msg)
        } else {
            super.showError(xcError)
        }
    }

    override fun setList(list: List<InviteFamily>) {
        rvrl.refreshing = false
        if (rvrl.isRefreshMode()) {
            mList.clear()
        }
        mList.addAll(list)
        // Empty and load-more state are judged on the total entry count, not only the page just
        // received.
        rvrl.checkEmpty(mList.size).checkLoadMore(mList.size)
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Set when a row asks to unbind and read once the unbind code has been sent; stays null until
     * then.
     */
    private  var currentBean: InviteFamily? = null

    private var mConfirmPhoneDialog: InviteFamilyConfirmPhoneDialog? = null

    private fun showConfirmPhoneDialog(bean: InviteFamily) {
        // a new dialog per call, so the callback uses the family member just chosen
        mConfirmPhoneDialog = InviteFamilyConfirmPhoneDialog {
            mPresenter?.confirmPhone(bean.patriarchId, it)
        }
        mConfirmPhoneDialog?.setNameAndRelation(bean.name, bean.relation.relationName())
        mConfirmPhoneDialog?.setPhone(bean.phone)
        mConfirmPhoneDialog?.show(supportFragmentManager, "mConfirmPhoneDialog")
    }

    override fun confirmPhoneSuc() {
        // The dialog is closed before reloading, so the list is refetched after the phone is
        // confirmed.
        mConfirmPhoneDialog?.dismiss()
        initData()
    }



    override fun sendSmsSuc() {
    }

    override fun createInviteFamilySuc() {
    }

    private var mUnbindDialog: InviteFamilySendUnbindCodeDialog? = null

    override fun sendUnbindCodeSuc() {
        // No dialog opens if no row has asked to unbind yet.
        currentBean?.let { showUnbindDialog(it) }
    }

    private fun showUnbindDialog(bean: InviteFamily) {
        // a new dialog per call, so the callback uses the family member just chosen
        mUnbindDialog = InviteFamilySendUnbindCodeDialog {
            mPresenter?.unbindInviteFamily(bean.patriarchId, it)
        }
        mUnbindDialog?.setNameAndRelation(bean.name, bean.relation.relationName())
        mUnbindDialog?.setPhone(mList[0].phone)
        mUnbindDialog?.show(supportFragmentManager, "mUnbindDialog")
    }

    /**
     * Closes the code dialog, tells the user the unbind succeeded, then reloads the list.
     */
    override fun unbindInviteFamilySuc() {
        mUnbindDialog?.dismiss()
        Toast.makeText(this, "解除绑定成功", Toast.LENGTH_SHORT).show()
        initData()
    }


}
