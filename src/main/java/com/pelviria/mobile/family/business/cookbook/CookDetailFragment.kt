/*
 * Shows one day's recipes. The date comes from the fragment arguments, the presenter fetches that
 * day's list, and fillTodayCookBook puts it into the recycler. The adapter holds mList itself, so
 * each update clears and refills that list and then notifies. setDate lets the activity switch the
 * day later; a fetch runs on data load when a date is set, or on setDate while the page is
 * visible.
 */
package com.pelviria.mobile.family.business.cookbook

import android.os.Bundle
import android.view.View
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.util.showMsg
import com.fendaria.edu.library.ui.RecyclerViewRelativeLayout
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.CookBook

class CookDetailFragment : BaseMvpFragment<CookBookContract.ICookBookView, CookBookPresenterImpl>(),
    CookBookContract.ICookBookView {

    companion object {
        /**
         * Stores the date under the key "date", which initView reads back.
         */
        fun newInstance(date: String) = CookDetailFragment().apply {
            arguments = Bundle().apply {
                putString("date", date)
            }
        }
    }

    private var isFirstRefresh = true

    private val mList = mutableListOf<CookBook>()
    private lateinit var mAdapter: CookDetailAdapter
    /**
     * Becomes null if the arguments lack the date.
     */
    private var date: String? = ""

    override fun initView(savedInstanceState: Bundle?, view: View) {

        date = arguments?.getString("date")

        mAdapter = CookDetailAdapter(R.layout.item_cook, mList)

        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).recyclerView.adapter = mAdapter

        // Load more is off and the page size is 100, so a day's list is treated as a single page.
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).backgroundRes(R.color.colorDefault)
            .emptyText("暂无食谱")
            .enableLoadMore(false)
            .pageSize(100)

    }

    override fun initPresenter(): CookBookPresenterImpl = CookBookPresenterImpl()

    override fun getContentViewId(): Int = R.layout.delegate_cook_detail

    override fun initData() {
        // Skips the request when no date is known, for example when an empty string was passed to
        // newInstance.
        if (isFirstRefresh && !date.isNullOrEmpty()) {
            getNewCookBook(date!!)
        }
    }

    private var preDate = ""

    override fun showError(error: String) {
        // Errors containing this text are not shown, and the page shows no recipes for that date.
        if (!error.contains("数据为空")) {
            showMsg(error)
        } else {
            fillTodayCookBook(emptyList())
        }
    }

    /**
     * Fetches only when an earlier non-empty date differs from the new one and the page is
     * visible. Otherwise, as on the first set or on a hidden page, it only records the date.
     */
    fun setDate(date: String) {

        if (!this.date.isNullOrEmpty() && !this.date.equals(date)) {
            // 判断当前是否在食谱界面
            if (userVisibleHint) {
                this.date = date
                getNewCookBook(date)
            } else {
                this.date = date
            }
        } else {
            this.date = date
        }
    }

    private fun getNewCookBook(date: String) {
        mPresenter?.getTodayCookBook(date)
    }

    /**
     * Refills mList in place because the adapter holds that same list.
     */
    override fun fillTodayCookBook(list: List<CookBook>) {
        mList.clear()
        mList.addAll(list)
        rootView.findViewById<RecyclerViewRelativeLayout>(R.id.rvrl).checkEmpty(mList.size).checkLoadMore(mList.size)
        mAdapter.notifyDataSetChanged()
    }

}
