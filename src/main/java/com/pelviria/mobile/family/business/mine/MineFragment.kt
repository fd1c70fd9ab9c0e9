/*
 * Shows the mine tab for the current child: name, class with age, photo, and links to class,
 * family invitation and bill screens. initData asks the presenter for child info. fillData shows
 * it, keeps the student id, stops the refresh spinner and then requests the baby list.
 * onBabiesLoaded stores that list as JSON for the switch dialog that the avatar opens. A pick from
 * the dialog goes to exchangeBaby, and switch_ stores the new user's credentials and reloads.
 * canRefresh lets initData load only once, until pull-to-refresh or a switch sets it again.
 */
package com.pelviria.mobile.family.business.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.util.loadImage
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.bill.BillActivity
import com.pelviria.mobile.family.business.invitefamily.InviteFamilyActivity
import com.pelviria.mobile.family.business.invitefamily.InviteFamilyEvent
import com.pelviria.mobile.family.business.myclass.MyClassActivity
import com.pelviria.mobile.family.constants.SharedConstants
import com.pelviria.mobile.family.domain.MineInfo
import com.pelviria.mobile.family.domain.MyBaby
import com.pelviria.mobile.family.domain.User
import com.pelviria.mobile.family.utils.DelegatesExt
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.delegate_mine.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick

class MineFragment : BaseMvpFragment<MineContract.IMineView, MinePresenterImpl>(), MineContract.IMineView {
    /**
     * Stays empty until fillData runs, so the switch dialog gets an empty id if the avatar is
     * tapped before the first load.
     */
    private var currentStudentId = ""
    /**
     * Each of these four properties reads and writes through DelegatesExt.preference under its
     * SharedConstants key, with an empty string as the default.
     */
    private var userId: String by DelegatesExt.preference(AppContextHolder.getAppContext(), SharedConstants.USER_ID, "")
    private var token: String by DelegatesExt.preference(AppContextHolder.getAppContext(), SharedConstants.TOKEN, "")
    private var shareUrl: String by DelegatesExt.preference(AppContextHolder.getAppContext(), SharedConstants.SHARE_URL, "")
    private var campusUrl: String by DelegatesExt.preference(AppContextHolder.getAppContext(), SharedConstants.CAMPUS_HOME_URL, "")
    /**
     * Cleared after each request in initData, so repeated initData calls from the base class do
     * not reload until something sets it to true again.
     */
    private var canRefresh = true
    /**
     * The babies from onBabiesLoaded as JSON, for the picker that the avatar opens.
     */
    private var babiesStr = ""

    override fun fillData(mineInfo: MineInfo) {
        rootView!!.tv_baby_name.text = mineInfo.studentName
        // The age suffix is added only when birthday is set. With className "A" and an age of 3
        // years the text is "A  |  3岁". With 0 years and 8 months it is "A  |  8个月".
        var classAge = mineInfo.className
        if (mineInfo.birthday != null) {
            classAge = if (mineInfo.studentAge.year > 0) {
                "$classAge  |  ${mineInfo.studentAge.year}岁"
            } else {
                "$classAge  |  ${mineInfo.studentAge.month}个月"
            }
        }
        rootView!!.tv_class_age.text = classAge
        loadImage(context!!, mineInfo.studentPicture, rootView!!.iv_header, R.mipmap.eg_default_baby)
        currentStudentId = mineInfo.studentId
        rootView!!.refresh_layout.isRefreshing = false

        // The baby list is fetched after each child info load, so babiesStr is refreshed whenever
        // this tab reloads.
        mPresenter?.getBabies()
    }

    override fun getContentViewId(): Int {
        return R.layout.delegate_mine
    }

    override fun initData() {
        if (canRefresh) {
            //获取我的信息首页
            mPresenter?.getChildInfo()
            canRefresh = false
        }
    }

    override fun initPresenter(): MinePresenterImpl {
        return MinePresenterImpl()
    }

    override fun initView(bundle: Bundle?, view: View) {
        rootView.tv_my_class.onClick {
            startActivity(Intent(context, MyClassActivity::class.java))
        }
        // 切换宝宝
        rootView.iv_header.setOnClickListener {
            // babiesStr is empty JSON text if onBabiesLoaded has not run yet.
            MyDialogFragment.newInstance(babiesStr, currentStudentId, object : Observer<String> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                // Only onNext does anything: the chosen id goes to the presenter. The other
                // callbacks are left empty.
                override fun onNext(t: String) {
                    mPresenter?.exchangeBaby(t)
                }

                override fun onError(e: Throwable) {
                }
            }).show(childFragmentManager, "MyDialogFragment")
        }
        rootView.refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.BLACK)
        rootView.refresh_layout.setOnRefreshListener {
            // The flag must be set before initData, otherwise initData would skip the request
            // after the first load and the spinner would never be stopped by fillData.
            canRefresh = true
            initData()
        }
        // 邀请家人
        rootView.ll_invate_family.setOnClickListener {
            startActivity(Intent(context, InviteFamilyActivity::class.java))
        }
        // 账单进入Activity
        rootView.ll_bill.setOnClickListener {
            startActivity(Intent(context, BillActivity::class.java))
        }
        // 退出当前宝宝
        rootView.cv_exit.setOnClickListener {
            tokenExpired()
        }
    }

    override fun onBabiesLoaded(myBabies: List<MyBaby>) {
        babiesStr = Gson().toJson(myBabies)
    }

    /**
     * Replaces the stored uid, token and URLs with the switched user's values through the
     * preference-backed properties, then reloads this tab and home.
     */
    override fun switch_(user: User) {
        userId = user.uid
        token = user.token
        shareUrl = user.shareUrl
        campusUrl = user.campusHomeUrl
        // canRefresh is reset so that initData reloads with the credentials just stored.
        canRefresh = true
        initData()
        // InviteFamilyEvent(true) goes to any EventBus subscribers so they can react to the
        // switch.
        EventBus.getDefault().post(InviteFamilyEvent(true))
    }
}
