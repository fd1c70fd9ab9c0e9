/*
 * Shows a class contact page: a teacher card on top and a list of parent contacts below, with
 * tap-to-call for valid phone numbers. Data is loaded through the AddressesImpl presenter on
 * initData and on pull-to-refresh. The presenter answers with onDataInit or showError, and both
 * stop the refresh spinner. mList is the same list object the adapter reads, so onDataInit refills
 * it in place rather than replacing it.
 */
package com.pelviria.mobile.family.business.address

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.ui.NoScrollRecyclerview
import com.fendaria.edu.library.ui.decoration.ListItemDecoration
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.Addresses
import com.pelviria.mobile.family.domain.ParentContact
import com.pelviria.mobile.family.ui.ToolbarCompat

import java.util.ArrayList

class AddressFragment : BaseMvpFragment<AddressesContract.IAddressesView, AddressesImpl>(), AddressesContract.IAddressesView {

    override fun initPresenter(): AddressesImpl? {
        return AddressesImpl()
    }

    override fun getContentViewId(): Int {
        return R.layout.delegate_addresses
    }

    override fun initData() {
        loadData()
    }

    private lateinit var mAdapter: AddressesAdapter
    /**
     * The adapter holds this list by reference, so it must never be reassigned, or the adapter
     * keeps showing the old contents.
     */
    private val mList = ArrayList<ParentContact>()
    override fun initView(savedInstanceState: Bundle?, view: View) {
        //        初始化toolbar
        val mToolbar = rootView.findViewById<ToolbarCompat>(R.id.toolBar)
        mToolbar.setTitle("")

        rootView.findViewById<NoScrollRecyclerview>(R.id.rv).layoutManager = LinearLayoutManager(context)
        // activity!! throws if the fragment is not attached when initView runs.
        rootView.findViewById<NoScrollRecyclerview>(R.id.rv).addItemDecoration(ListItemDecoration(activity!!))

        // The call callback dials only numbers that LogUtils.isPhoneNumber accepts; other numbers
        // are ignored without feedback.
        mAdapter = AddressesAdapter(mList) { phone ->
            if (LogUtils.isPhoneNumber(phone)) {
                LogUtils.callPhone(this@AddressFragment, phone)
            }
        }
        rootView.findViewById<NoScrollRecyclerview>(R.id.rv).adapter = mAdapter

        rootView.findViewById<TextView>(R.id.tv_teacher_phone).setOnClickListener {
            // Reads the view's text at click time, so it dials whatever the last onDataInit wrote
            // there.
            if (LogUtils.isPhoneNumber(rootView.findViewById<TextView>(R.id.tv_teacher_phone).text.toString())) {
                LogUtils.callPhone(this@AddressFragment, rootView.findViewById<TextView>(R.id.tv_teacher_phone).text.toString())
            }
        }


        rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setColorSchemeColors(resources.getColor(R.color.colorDefault))
        rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { loadData() }


    }

    fun loadData() {
        mPresenter?.getAddresses()
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        // mList is left unchanged, so a failed refresh keeps the previous contacts on screen.
        rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
    }

    override fun onDataInit(addresses: Addresses) {
        if (rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing) {
            rootView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
        }
        val teacher = addresses.teacher
        // The card is hidden only when image, name and mobile are all null or empty. If only the
        // mobile is set, the card still shows, with a blank name.
        if (teacher.image.isNullOrEmpty() && teacher.teacherName.isNullOrEmpty() && teacher.mobile.isNullOrEmpty()) {
            rootView.findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.GONE
        } else {
            rootView.findViewById<RelativeLayout>(R.id.rl_teacher).visibility = View.VISIBLE
            LogUtils.loadAvatar(activity!!, teacher.image, rootView.findViewById(R.id.iv_teacher_face))
            rootView.findViewById<TextView>(R.id.tv_teacher_name).text = teacher.teacherName
            rootView.findViewById<TextView>(R.id.tv_teacher_phone).text = teacher.mobile
            // The listener is replaced on every load, so the button always calls the teacher from
            // the latest response.
            rootView.findViewById<ImageView>(R.id.iv_teacher_call).setOnClickListener {

                if (LogUtils.isPhoneNumber(teacher.mobile)) {
                    LogUtils.callPhone(this@AddressFragment, teacher.mobile)
                }
            }
        }

        // Clearing and then adding keeps the adapter's list reference valid, and
        // notifyDataSetChanged redraws every row.
        mList.clear()
        mList.addAll(addresses.parent)
        mAdapter.notifyDataSetChanged()
    }
}
