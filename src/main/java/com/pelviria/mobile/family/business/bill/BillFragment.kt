/*
 * Lists the bills of one type, fixed at creation, pages through them via the presenter, and starts
 * a WeChat payment for a chosen bill. A refresh reloads from offset 0, and load-more passes the
 * current list size as the offset. setBills clears the list only when the layout is refreshing,
 * then appends the new rows. Tapping a row's pay card sends its orderId to getPayInfo, and
 * setPayInfo builds a PayReq and hands it to the WeChat API.
 */
package com.pelviria.mobile.family.business.bill

import android.os.Bundle
import android.view.View
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.fendaria.edu.library.LibraryConfig
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.OrderList
import com.pelviria.mobile.family.domain.OrderObj
import com.pelviria.mobile.family.domain.WechatOrderInfo

class BillFragment: BaseMvpFragment<BillContract.BillView, BillPresenterImpl>(), BillContract.BillView {
    override fun getContentViewId(): Int= R.layout.layout_rvrl

    override fun initData() {
        // The refresh flag is set before loading so that setBills replaces the old rows instead of
        // appending to them.
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefresh(true)
        loadData(0)
    }

    lateinit var mAdapter: BillAdapter
    val mList= mutableListOf<OrderObj>()
    private var type = ""
    override fun initPresenter(): BillPresenterImpl = BillPresenterImpl()

    override fun initView(bundle: Bundle?, view: View) {
        // The fragment must be created through newInstance; without a "type" argument, the !!
        // throws.
        type = arguments?.getString("type")!!
        mAdapter= BillAdapter(R.layout.item_bill,mList,type,{

        }){
            mPresenter?.getPayInfo(it.orderId)
        }
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl)
                .recyclerView.adapter=mAdapter
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).bgColor(R.color.colorDefault)
                .emptyText("暂无账单").pageSize(LibraryConfig.pageSize()).onRefreshAndLoadMore({
                    initData()

                },{
                    // The offset is the number of rows already held. For example, 20 rows loaded
                    // with a page size of 20 asks for offset "20".
                    loadData(mList.size)
                })
    }


    fun loadData(i:Int){
        mPresenter?.getBills("$i","${LibraryConfig.pageSize()}",type)
    }

    companion object {
        fun newInstance(type:String): BillFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = BillFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setBills(bean: OrderList) {
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefreshing(false)
        // On load-more the layout is not refreshing, so new rows are appended to the existing
        // ones.
        if (rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).isRefresh()){
            mList.clear()
        }
        mList.addAll(bean.orderList)
        // Reports this page's row count, the total rows now held and the server's total to the
        // layout.
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setUpdateSize(bean.orderList.size,mList.size,bean.total.toInt())
        mAdapter.notifyDataSetChanged()
    }

    override fun setPayInfo(info: WechatOrderInfo) {
        val api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID)
        // The app id is registered with the API before sendReq uses it.
        api.registerApp(Constants.WX_APP_ID)

        val request = PayReq()
        request.appId = Constants.WX_APP_ID
        request.partnerId = info.partnerid
        request.prepayId = info.prepayid//预支付码
        // "Sign=WXPay" is the fixed package value that the WeChat SDK expects for app payments.
        request.packageValue = "Sign=WXPay"
        request.nonceStr = info.noncestr
        request.timeStamp = info.timestamp
        request.sign = info.sign

        api.sendReq(request)
   }

    override fun showError(error: String) {
       super.showError(error)
        // Stops the refresh indicator on failure, which otherwise would keep spinning after a
        // failed request.
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).setRefreshing(false)
    }
}
