/*
 * Drives the family app's home screen and reports back to the presenter. The presenter supplies
 * data through fillData, onBabiesLoaded and switch_, and this screen fills in the campus, video,
 * greeting and check-in banner. A four-column grid of entries opens the feature activities.
 * Pull-to-refresh, an invite-success event and a VIP state broadcast all reload through initData.
 * A baby can be switched in two ways, by picking one in MyDialogFragment or through an IndexEvent,
 * and both reach exchangeBaby; the presenter then hands the new user to switch_. EventBus
 * registration happens in initView and is released in onDestroy. The VIP receiver is registered by
 * goVipPayment and removed in onResume once a state change has been handled.
 */
package com.pelviria.mobile.family.business.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.jpush.android.api.JPushInterface

import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.fendaria.edu.library.util.request
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.api.DataRepository
import com.pelviria.mobile.family.business.bill.BillActivity
import com.pelviria.mobile.family.business.campusdata.CampusDataActivity
import com.pelviria.mobile.family.business.classfunction.ClassFunctionActivity
import com.pelviria.mobile.family.business.cookbook.CookBookActivity
import com.pelviria.mobile.family.business.homework.HomeworkActivity
import com.pelviria.mobile.family.business.index.IndexEvent
import com.pelviria.mobile.family.business.index.IndexFunsAdapter
import com.pelviria.mobile.family.business.invitefamily.InviteFamilyCannotAccessActivity
import com.pelviria.mobile.family.business.invitefamily.InviteFamilyEvent
import com.pelviria.mobile.family.business.leaveandcheckin.LeaveAndCheckActivity
import com.pelviria.mobile.family.business.medicineremind.MedicineRemindActivity
import com.pelviria.mobile.family.business.mine.MyDialogFragment
import com.pelviria.mobile.family.business.myclass.MyClassActivity
import com.pelviria.mobile.family.business.schoolvideo.SchoolVideoActivity
import com.pelviria.mobile.family.business.style.StyleActivity
import com.pelviria.mobile.family.business.videoareas.NewVideoPaymentActivity
import com.pelviria.mobile.family.business.videoareas.VideoAreasActivity
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.constants.SharedConstants
import com.pelviria.mobile.family.domain.HomeIndexNew
import com.pelviria.mobile.family.domain.IndexFuns
import com.pelviria.mobile.family.domain.MyBaby
import com.pelviria.mobile.family.domain.User
import com.pelviria.mobile.family.domain.VideoVipInfo
import com.pelviria.mobile.family.utils.DelegatesExt

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.Calendar

import kotlinx.android.synthetic.main.delegate_index.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Acts as the view side of IndexContract, with IndexPresenterImpl created in initPresenter and
 * reached through mPresenter.
 */
class IndexFragment : BaseMvpFragment<IndexContract.IIndexView, IndexPresenterImpl>(), IndexContract.IIndexView {
    /**
     * Holds the JSON of the baby list handed to the switch dialog. It stays "[]" until the
     * presenter calls onBabiesLoaded.
     */
    private var babiesStr = "[]"
    /**
     * Set by mBroadcastReceiver and consumed, then cleared, by onResume, so one broadcast causes
     * one reload.
     */
    private var vipStateChanged = false
    /**
     * These four fields are backed by DelegatesExt.preference under their SharedConstants keys,
     * each with an empty-string default. switch_ assigns all four.
     */
    private var userId: String by DelegatesExt.preference(AppContextHolder.appContext(), SharedConstants.USER_ID, "")
    private var token: String by DelegatesExt.preference(AppContextHolder.appContext(), SharedConstants.TOKEN, "")
    private var shareUrl: String by DelegatesExt.preference(AppContextHolder.appContext(), SharedConstants.SHARE_URL, "")
    private var campusUrl: String by DelegatesExt.preference(AppContextHolder.appContext(), SharedConstants.CAMPUS_HOME_URL, "")
    /**
     * Reacts only to ACTION_VIP_STATE_CHANGED and ignores a null intent. If the fragment is
     * already resumed, it calls onResume directly so the reload happens at once; otherwise the
     * next real onResume performs it.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (it.action == Constants.ACTION_VIP_STATE_CHANGED) {
                    vipStateChanged = true
                    if (isResumed) {
                        onResume()
                    }
                }
            }
        }
    }

    /**
     * Empty until the first fillData. It is passed to the switch dialog and to the invite screen.
     */
    private var currentStudentId = ""
    override fun onBabiesLoaded(myBabies: MutableList<MyBaby>) {
        // Serialised with a fresh Gson so the dialog can receive the list as a string argument.
        babiesStr = Gson().toJson(myBabies)
    }

    override fun getContentViewId(): Int = R.layout.delegate_index

    override fun goVipPayment(vipInfo: VideoVipInfo) {
        // A paid result is broadcast by the payment screen; onResume then reloads once.
        activity?.registerReceiver(mBroadcastReceiver, IntentFilter(Constants.ACTION_VIP_STATE_CHANGED))
        startActivity(Intent(context, NewVideoPaymentActivity::class.java))
    }

    /**
     * The VIP info travels as a JSON string under the "vipInfo" extra.
     */
    override fun goVideoAreas(vipInfo: VideoVipInfo) {
        startActivity(Intent(context, VideoAreasActivity::class.java).putExtra("vipInfo",
            Gson().toJson(vipInfo)))
    }

    @SuppressLint("SetTextI18n")
    override fun fillData(homeIndexInfo: HomeIndexNew) {
        // Stops the pull-to-refresh spinner that the refresh listener started.
        rootView.refresh_layout.isRefreshing = false
        rootView.tv_campu_name.text = homeIndexInfo.campusInfo.name
        val videoInfo = homeIndexInfo.videoInfo
        rootView.tv_district.text = "监控区域：${videoInfo.districtNum}"
        // The day count gets the " 天" suffix only if it parses as an integer. For example, "30"
        // becomes "30 天", while "abc" fails parseInt and is shown unchanged.
        val lessDay = try {
            Integer.parseInt(videoInfo.lessDay)
            videoInfo.lessDay + " 天"
        } catch (e: Exception) {
            videoInfo.lessDay
        }
        rootView.tv_less_day.text = "剩余时间：$lessDay"
        rootView.tv_exchange.text = homeIndexInfo.studentInfo.studentName
        currentStudentId = homeIndexInfo.studentInfo.studentId

        // Stores the current student id through PreferencesHelper under STUDENT_ID as well as in
        // currentStudentId.
        PreferencesHelper.getInstance().put(SharedConstants.STUDENT_ID, homeIndexInfo.studentInfo.studentId)

        // HOUR_OF_DAY is 0–23, so the five ranges cover every hour. At 13:00 the value falls in
        // 12..13 and gives "中午好".
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val greet = when (hour) {
            in 0..4 -> "凌晨了，早点休息"
            in 5..11 -> "早上好"
            in 12..13 -> "中午好"
            in 14..17 -> "下午好"
            in 18..23 -> "晚上好"
            else -> "错误数据"
        }
        // Builds "<student>的<relation>，<greeting>！" from the student name and the parent's
        // relation.
        rootView.tv_greet.text = "${homeIndexInfo.studentInfo.studentName}的${homeIndexInfo.patriarchInfo.relation}，$greet！"
        // Only the first notice is inspected. If its type is not FAMILY_LAST_CHECK_IN, the banner
        // is hidden.
        if (homeIndexInfo.signNotice.isNotEmpty()){
            if(homeIndexInfo.signNotice[0].checkInType == "FAMILY_LAST_CHECK_IN"){
                rootView.ll_push.visibility = View.VISIBLE
                homeIndexInfo.signNotice[0].apply {
                    rootView.tv_push_title.text = content
                }
            } else rootView.ll_push.visibility = View.GONE
        }else{
            rootView.ll_push.visibility = View.GONE
        }
        // Each fillData whose inviteStatus is not "1" opens InviteFamilyCannotAccessActivity,
        // passing along the student, campus and parent details.
        if (homeIndexInfo.patriarchInfo.inviteStatus != "1") {
            startActivity(Intent(context, InviteFamilyCannotAccessActivity::class.java)
                .putExtra("currentStudentId", currentStudentId)
                .putExtra("campu_name", homeIndexInfo.campusInfo.name)
                .putExtra("studentName", homeIndexInfo.studentInfo.studentName)
                .putExtra("parentName", homeIndexInfo.patriarchInfo.parentName)
                .putExtra("relation", homeIndexInfo.patriarchInfo.relation))
        }
    }

    private var canRefresh = true
    /**
     * Requests index info first, then the push id (only once JPush has a registration id), then
     * the baby list. The refresh listener, onResume after a VIP change and a successful
     * InviteFamilyEvent all call it.
     */
    override fun initData() {
        if (canRefresh) {
            canRefresh = false
        }
        mPresenter?.getIndexInfo()
        // JPush returns an empty id before registration completes, and in that case the upload is
        // skipped.
        val registrationId = JPushInterface.getRegistrationID(context)
        if (registrationId.isNotEmpty()) {
            setPushId(registrationId)
        }
        mPresenter?.getBabies()
    }

    /**
     * Sends the registration id to the server as a "registration_id" body field. The success
     * handler does nothing and null is passed for the third argument.
     */
    fun setPushId(registrationId: String) {
        request(DataRepository.instance.service.setPushID(
            DataRepository.instance.generalRequestBody(
                "registration_id" to registrationId)), { }, null)
    }
    /**
     * Each IndexFuns entry's first argument is the id that the click handler below switches on.
     * List order, not id order, decides grid position.
     */
    private fun initFuns() {
        rootView.recycler_funs.layoutManager = GridLayoutManager(activity, 4)
        val funs = mutableListOf<IndexFuns>()
        funs.add(IndexFuns(0, "班级公告", R.drawable.ic_class_notice))
        funs.add(IndexFuns(7, "班级活动", R.drawable.ic_class_activity))
        funs.add(IndexFuns(8, "班级投票", R.drawable.ic_class_vote))
        funs.add(IndexFuns(3, "请假考勤", R.drawable.ic_check_leave))
        funs.add(IndexFuns(4, "亲子作业", R.drawable.ic_baby_homework))
        funs.add(IndexFuns(9, "吃药提醒", R.mipmap.ic_medicine_remind))
        funs.add(IndexFuns(5, "校园风采", R.drawable.ic_beautiful_campus))
        funs.add(IndexFuns(6, "班级风采", R.drawable.ic_class_style))
        funs.add(IndexFuns(1, "本周课程", R.drawable.ic_class_lesson))
        funs.add(IndexFuns(2, "本周食谱", R.drawable.ic_cook_book))
        funs.add(IndexFuns(10, "校园数据", R.mipmap.ic_home_campus_data))
        funs.add(IndexFuns(11, "校园账单", R.mipmap.ic_home_bills))

        // Ids 0–11 each open one screen, and any other id throws IllegalArgumentException.
        // ClassFunctionActivity and StyleActivity are reused, with the "type" extra choosing
        // notice, activity, vote, school style or class style.
        rootView.recycler_funs.adapter = IndexFunsAdapter(funs) {
            when (it) {
                0 -> {
                    //班级公告
                    startActivity(Intent(context, ClassFunctionActivity::class.java).putExtra("type", Constants.Type.TYPE_SELECT_CLASS_NOTICE))
                }
                1 -> {
                    //本周课程
                    startActivity(Intent(context, MyClassActivity::class.java))
                }
                2 -> {
                    //本周食谱
                    startActivity(Intent(context, CookBookActivity::class.java))
                }
                3-> {
                    //请假考勤
                    startActivity(Intent(context, LeaveAndCheckActivity::class.java))
                }
                4-> {
                    //亲子作业
                    startActivity(Intent(context, HomeworkActivity::class.java))
                }
                5-> {
                    //校园风采
                    startActivity(Intent(context, StyleActivity::class.java).putExtra("type", Constants.Type.TYPE_SELECT_STYLE_SCHOOL))
                }
                6-> {
                    //班级风采
                    startActivity(Intent(context, StyleActivity::class.java).putExtra("type", Constants.Type.TYPE_SELECT_STYLE_CLASS))
                }
                7-> {
                    //班级活动
                    startActivity(Intent(context, ClassFunctionActivity::class.java).putExtra("type", Constants.Type.TYPE_SELECT_CLASS_ACTIVITY))
                }
                8-> {
                    //班级投票
                    startActivity(Intent(context, ClassFunctionActivity::class.java).putExtra("type", Constants.Type.TYPE_SELECT_CLASS_VOTE))
                }
                // Opens the medicine reminder screen.
                9 -> {
                  startActivity(Intent(context, MedicineRemindActivity::class.java))
                }
                10 -> {
                    //校园数据
                    startActivity(Intent(context, CampusDataActivity::class.java))
                }
                11 -> {
                    //校园账单
                    startActivity(Intent(context, BillActivity::class.java))
                }
                else -> {
                    throw IllegalArgumentException("启动失败，请检查配置！")
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View) {
        rootView.tv_campu_name.text = "青禾园"

        // Each click emitted by RxView on the video area opens SchoolVideoActivity.
        RxView.clicks(rootView.layout_video).subscribe {
            startActivity(Intent(context,SchoolVideoActivity::class.java))
        }
        // 监控区域：直播，先查会员
        rootView.tv_district.setOnClickListener { mPresenter?.getLiveState() }

        // 下拉刷新
        rootView.refresh_layout.setColorSchemeResources(R.color.colorDefault)
        // Sets canRefresh and reruns the full initData load; fillData clears the spinner when the
        // index info arrives.
        rootView.refresh_layout.setOnRefreshListener {
            canRefresh = true
            initData()
        }
        initFuns()
        // The check-in banner opens the leave and check-in screen. fillData only shows the banner
        // for a FAMILY_LAST_CHECK_IN notice.
        rootView.ll_push.setOnClickListener {
            startActivity(Intent(context, LeaveAndCheckActivity::class.java))
        }
        rootView.ll_exchange.onClick {
            // babiesStr stays "[]" (an empty list) until onBabiesLoaded runs. A baby picked in the
            // dialog arrives in onNext and triggers the switch.
            MyDialogFragment.newInstance(babiesStr, currentStudentId, object : Observer<String> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: String) {
                    // The picked string goes to exchangeBaby, which is the same route as a
                    // non-empty IndexEvent id.
                    mPresenter?.exchangeBaby(t)
                }

                override fun onError(e: Throwable) {
                }

            }).run {
                // activity!! throws if the fragment is detached when the tap is handled.
                show(this@IndexFragment.activity!!.supportFragmentManager, "MyDialogFragment")
                isCancelable = true
            }
        }
        // Paired with the unregister call in onDestroy; this lets the two onSucEvent handlers
        // receive events on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // The receiver is unregistered only here, after a broadcast has arrived, so it stays
        // registered from goVipPayment until then.
        if (vipStateChanged) {
            canRefresh = true
            initData()
            vipStateChanged = false
            activity?.unregisterReceiver(mBroadcastReceiver)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: IndexEvent) {
        // An empty id is ignored, so no switch request is sent.
        if (event.id.isNotEmpty()) {
            mPresenter?.exchangeBaby(event.id)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSucEvent(event: InviteFamilyEvent) {
        // Reloads the whole screen only when the invite succeeded.
        if (event.isSuc) {
            initData()
        }
    }

    override fun initPresenter(): IndexPresenterImpl = IndexPresenterImpl()

    /**
     * Copies the switched user's uid, token, share URL and campus URL into the preference-backed
     * fields, then reloads index info only. The push id and the baby list are not requested again.
     */
    override fun switch_(user: User) {
        userId = user.uid
        token = user.token
        shareUrl = user.shareUrl
        campusUrl = user.campusHomeUrl
        mPresenter?.getIndexInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this fragment from EventBus so events are no longer delivered after destruction.
        EventBus.getDefault().unregister(this)
    }
}
