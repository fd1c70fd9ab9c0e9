/*
 * Lists school or class news items, chosen by the "type" intent extra, in a RecyclerView with
 * pull-to-refresh. The view side of an MVP pair: loadData asks StylePresenterImpl for the list
 * matching type, and the presenter answers through setList. Tapping an item opens its detail page.
 * For the school type, a profile icon also opens CampusFragmentActivity.
 */
package com.pelviria.mobile.family.business.style

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.ui.NoScrollRecyclerview
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.classfunction.ClassFunctionAdapter
import com.pelviria.mobile.family.business.classfunction.ClassFunctionDetailActivity
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.ClassFun

class StyleActivity : BaseMvpActivity<StyleContract.StyleView, StylePresenterImpl>(), StyleContract.StyleView {

    /**
     * Set from the intent in initView. Any value other than the school or class constant,
     * including the -1 default, leaves the title unchanged and makes loadData request nothing.
     */
    var type = -1
    /**
     * Filled in place by setList. This same instance is passed to the adapter's constructor.
     */
    val mList = mutableListOf<ClassFun>()
    lateinit var mAdapter: ClassFunctionAdapter

    override fun getContentViewId(): Int {
        return R.layout.activity_style
    }

    override fun initData() {
        loadData()
    }

    override fun initPresenter(): StylePresenterImpl = StylePresenterImpl()

    override fun initView() {
        type = intent.getIntExtra("type", -1)
        // 9：校园风采，10：班级风采
        if (type == Constants.Type.TYPE_SELECT_STYLE_SCHOOL) {
            findViewById<ImageView>(R.id.iv_profile).visibility = View.VISIBLE
            setToolBarCenterTitle("校园风采")
        } else if (type == Constants.Type.TYPE_SELECT_STYLE_CLASS) {
            findViewById<ImageView>(R.id.iv_profile).visibility = View.GONE
            setToolBarCenterTitle("班级风采")
        }
        // The click lambda passes the item's detailAddr and infoId on with the current type.
        mAdapter = ClassFunctionAdapter(R.layout.item_class_funtion, type, mList) {
            startActivity(
                Intent(this@StyleActivity, ClassFunctionDetailActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("url", it.detailAddr)
                    .putExtra("infoId", it.infoId)
            )
        }

        findViewById<SwipeRefreshLayout>(R.id.srl).setColorSchemeResources(R.color.colorDefault)
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            loadData()
        }

        findViewById<ImageView>(R.id.iv_profile).setOnClickListener {
            startActivity(
                Intent(this, CampusFragmentActivity::class.java)
            )
        }

        findViewById<NoScrollRecyclerview>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<NoScrollRecyclerview>(R.id.rv).adapter = mAdapter
    }

    /**
     * Stops the spinner, then replaces the contents of mList instead of the reference, so the list
     * handed to the adapter gets the new rows before notifyDataSetChanged.
     */
    override fun setList(mList: List<ClassFun>) {
        findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        this.mList.clear()
        this.mList.addAll(mList)
        mAdapter.notifyDataSetChanged()
    }


    /**
     * 加载数据
     */
    private fun loadData() {
        if (type == Constants.Type.TYPE_SELECT_STYLE_SCHOOL) {
            mPresenter?.getNurseryNewsList()
        } else if (type == Constants.Type.TYPE_SELECT_STYLE_CLASS) {
            mPresenter?.getClassNewsList()
        }
    }

    /**
     * Reloads with the type already stored; the new intent's extras are not read here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        initData()
    }

    /**
     * Runs the base error handling, then stops the spinner so a failed refresh does not keep
     * spinning.
     */
    override fun showError(error: String) {
        super.showError(error)
        findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
    }
}
