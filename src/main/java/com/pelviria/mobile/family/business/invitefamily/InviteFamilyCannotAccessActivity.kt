/*
 * Shows a student's name, campus name and an HTML message naming the inviter, first from intent
 * extras and then from the home index response. Refresh asks the presenter for index info, and
 * fillData either redraws the message or, when inviteStatus is "1", posts IndexEvent and closes
 * the screen. Switching baby runs in a loop: a tap with no cached list loads babies,
 * onBabiesLoaded caches them and clicks again to open the dialog, the chosen id goes to
 * exchangeBaby, and switch_ saves the new session and reloads index info.
 */
package com.pelviria.mobile.family.business.invitefamily

import android.text.Html
import android.view.KeyEvent

import com.google.gson.Gson
import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.base.BaseMvpActivity
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.index.IndexEvent
import com.pelviria.mobile.family.business.mine.MyDialogFragment
import com.pelviria.mobile.family.constants.SharedConstants
import com.pelviria.mobile.family.domain.HomeIndexNew
import com.pelviria.mobile.family.domain.MyBaby
import com.pelviria.mobile.family.domain.User
import com.pelviria.mobile.family.utils.DelegatesExt

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_invite_family_sms_cannot.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

class InviteFamilyCannotAccessActivity : BaseMvpActivity<InviteFamilyCannotAccessContract.InviteFamilyCannotAccessView, InviteFamilyCannotAccessPresenterImpl>(), InviteFamilyCannotAccessContract.InviteFamilyCannotAccessView {

    /**
     * Time of the last back press, where 0 means no press yet; it is reset whenever more than 2000
     * ms have passed.
     */
    private var start: Long = 0
    /**
     * These four properties are delegated to DelegatesExt.preference under SharedConstants keys
     * with an empty default, so the assignments in switch_ write through that delegate.
     */
    private var userId by DelegatesExt.preference(AppContextHolder.instance.context, SharedConstants.USER_ID, "")
    private var token by DelegatesExt.preference(AppContextHolder.instance.context, SharedConstants.TOKEN, "")
    private var shareUrl by DelegatesExt.preference(AppContextHolder.instance.context, SharedConstants.SHARE_URL, "")
    private var campusUrl by DelegatesExt.preference(AppContextHolder.instance.context, SharedConstants.CAMPUS_HOME_URL, "")
    /**
     * JSON of the baby list. While it is empty, ll_exchange fetches the list instead of opening
     * the dialog.
     */
    private var babiesStr = ""

    private var currentStudentId = ""
    private var campu_name=""
    private var studentName=""
    private var parentName=""
    private var relation=""


    override fun getContentViewId(): Int {
        return R.layout.activity_invite_family_sms_cannot
    }

    override fun initPresenter(): InviteFamilyCannotAccessPresenterImpl {
        return InviteFamilyCannotAccessPresenterImpl()
    }

    override fun initView() {
        // The extras fill the screen before any network result arrives.
        this.currentStudentId = intent.getStringExtra("currentStudentId")
        this.campu_name = intent.getStringExtra("campu_name")
        this.studentName = intent.getStringExtra("studentName")
        this.parentName = intent.getStringExtra("parentName")
        this.relation = intent.getStringExtra("relation")
        tv_exchange.text = studentName
        tv_campu_name.text = campu_name
        // relation and parentName are joined by "-" inside red font tags; for example, relation
        // "A" and parentName "B" render "A-B" in red.
        tv_content.text= Html.fromHtml("请联系邀请人<font color='#ff0000'>" + relation + "-" + parentName + "</font>在app端的<font color='#ff0000'>邀请记录</font>中再次确认您的手机号。确认后可以看到宝宝相关信息")
        tv_refresh.setOnClickListener {
            // The response comes back through fillData.
            mPresenter?.getIndexInfo()
        }

        ll_exchange.onClick {
            // onBabiesLoaded fills babiesStr and then calls performClick, so the retried click
            // takes this branch.
            if (babiesStr.length > 0) {
                val dialog = MyDialogFragment.newInstance(babiesStr, currentStudentId, object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onComplete() {

                    }

                    override fun onNext(t: String) {
                        // The selected string is sent as the babyId; the other Observer callbacks
                        // do nothing.
                        mPresenter?.exchangeBaby(t)
                    }

                    override fun onError(e: Throwable) {

                    }
                })
                dialog.show(supportFragmentManager, "MyDialogFragment")
                dialog.setCancelable(true)
            } else {
                // This fetch runs only while nothing is cached; later taps reuse the stored JSON.
                mPresenter?.getBabies()
            }
        }

    }

    override fun initData() {

    }

    override fun fillData(homeIndexInfo: HomeIndexNew) {
        // The id is updated before the branch so that later exchange dialogs receive the latest
        // student.
        currentStudentId = homeIndexInfo.studentInfo.studentId
        // Any status other than "1" keeps the user on this screen. "1" sends the student id to
        // IndexEvent listeners and finishes.
        if(homeIndexInfo.patriarchInfo.inviteStatus != "1"){
            tv_campu_name.text = homeIndexInfo.campusInfo.name
            tv_exchange.text = homeIndexInfo.studentInfo.studentName
            tv_content.text = Html.fromHtml("请联系邀请人<font color='#ff0000'>" + homeIndexInfo.patriarchInfo.relation + "-" + homeIndexInfo.patriarchInfo.parentName + "</font>在app端的<font color='#ff0000'>邀请记录</font>中再次确认您的手机号。确认后可以看到宝宝相关信息")
        }else{
            EventBus.getDefault().post(IndexEvent(homeIndexInfo.studentInfo.studentId))
            this.finish()
        }
    }

    override fun switch_(user: User) {
        // Saves the switched user's uid, token and URLs, then requests index info again, which
        // comes back through fillData.
        userId = user.uid
        token = user.token
        shareUrl = user.shareUrl
        campusUrl = user.campusHomeUrl
        mPresenter?.getIndexInfo()
    }

    override fun onBabiesLoaded(myBabies: MutableList<MyBaby>) {
        // An empty list serializes to "[]" (length 2), so it still counts as loaded and the dialog
        // opens with no entries.
        babiesStr = Gson().toJson(myBabies)
        ll_exchange.performClick()
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    // Pressing back twice within two seconds exits the app
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Presses at 10000 and 11500 ms are 1500 ms apart, which is under 2000, so the app
            // exits. A second press at 12500 ms instead restarts the window.
            if (start == 0L) {
                start = System.currentTimeMillis()
                toast("再按一次退出应用")
            } else {
                if (System.currentTimeMillis() - start < 2000) {
                    finish()
                    System.exit(0)
                } else {
                    start = System.currentTimeMillis()
                    toast("再按一次退出应用")
                }
            }
            // Returning true consumes the back key, so the default finish never runs.
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}
