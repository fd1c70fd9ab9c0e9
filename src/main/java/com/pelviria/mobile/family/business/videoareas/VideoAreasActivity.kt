/*
 * Lists video areas, checks membership and permission, and then opens the player. initData asks
 * the presenter for area data, and the presenter's fillData callback installs a VideoGroupAdapter.
 * Its click handler stores the chosen VideoInfo. When vipState is true it asks the presenter to
 * check that item; otherwise it offers payment. checkPlayer then either requests the phone-state
 * permission and starts PlayerActivity, or shows the payment dialog. Results from the player and
 * payment screens come back through onActivityResult, which reloads the data, handles expiry or
 * marks the user as a member.
 */
package com.pelviria.mobile.family.business.videoareas

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BaseMvpActivity
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.video.PlayerActivity
import com.pelviria.mobile.family.constants.PlayerResultCode
import com.pelviria.mobile.family.domain.VideoArea
import com.pelviria.mobile.family.domain.VideoAreaNew
import com.pelviria.mobile.family.domain.VideoInfo
import com.pelviria.mobile.family.domain.VideoPlayer
import com.pelviria.mobile.family.extension.exchangeTab
import kotlinx.android.synthetic.main.delegate_video_areas.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.toast

class VideoAreasActivity : BaseMvpActivity<VideoAreasContract.IVideoAreasView, VideoAreasPresenterImpl>(), VideoAreasContract.IVideoAreasView  {

    /**
     * Created in initView, so checkPhoneStatePermission must not run before initView does.
     */
    lateinit var rxPermissions : RxPermissions

    /**
     * These request codes let onActivityResult tell player results from payment results; of the
     * payment codes, only PAYMENT_REQUEST_CODE_NO is launched here, by gotoPayment.
     */
    private val PLAYER_REQUEST_CODE = 1
    private val PAYMENT_REQUEST_CODE_MAT = 2
    private val PAYMENT_REQUEST_CODE_NO = 3

    /**
     * Set from each VideoAreaNew response; while it is true, the status label is shown and every
     * area click is refused.
     */
    private var isRest : Boolean = false
    private var videoInfo : VideoInfo? = null
    private var vipState = false
    /**
     * Token from the latest VideoAreaNew; checkPlayer pairs it with the stored video's playUrl to
     * build the VideoPlayer.
     */
    var token = ""

    override fun getContentViewId(): Int {
        return R.layout.delegate_video_areas
    }

    /**
     * Only a true value lets area clicks reach checkVipState; with false, a click goes straight to
     * the payment dialog.
     */
    override fun setVipState(vipState: Boolean) {
        this.vipState = vipState
        hideProgress()
    }

    /**
     * 0 means playback may proceed, and any other value shows the payment dialog. This relies on
     * videoInfo having already been set by an area click.
     */
    override fun checkPlayer(isExpired: Int) {
        if (isExpired == 0) {
            checkPhoneStatePermission(videoInfo!!, VideoPlayer(token, videoInfo!!.playUrl))
        } else {
            showPaymentDialog()
        }
    }

    override fun gotoPlayer(videoInfo: VideoInfo, videoPlayer: VideoPlayer) {
        checkPhoneStatePermission(videoInfo, videoPlayer)
    }

    /**
     * The permission result arrives asynchronously. The player opens only once permission is
     * granted; otherwise a message is shown and nothing else happens.
     */
    @SuppressLint("CheckResult")
    private fun  checkPhoneStatePermission(videoInfo: VideoInfo, videoPlayer: VideoPlayer) {
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
            .subscribe { isGranted ->
                if (isGranted) {
                    goPlayer(videoInfo, videoPlayer)
                } else {
                    LogUtils.showMessage(this, "视频无法播放，请您重新授权后再试！")
                }
            }
    }

    /**
     * Both objects travel as intent extras under these keys, and the player's result returns under
     * PLAYER_REQUEST_CODE.
     */
    private fun goPlayer(videoInfo: VideoInfo, videoPlayer: VideoPlayer) {
        startActivityForResult(
            Intent(this,PlayerActivity::class.java).apply {
                putExtra("videoInfo", videoInfo)
                putExtra("videoPlayer", videoPlayer)
            }, PLAYER_REQUEST_CODE)
    }

    override fun initView()  {
        setToolBarCenterTitle("在线视频")
        setToolBarRightText("续费", View.OnClickListener {
            toast("请联系幼儿园")
        })
        rxPermissions = RxPermissions(this)
        // Pull-to-refresh runs the same load as the first start; fillData later clears the
        // spinner.
        refresh_layout.setOnRefreshListener{
            initData()
        }
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.BLACK)
        initRecyclerView()
    }

    override fun initData() {
        mPresenter?.getLiveAreasInfoNew()
    }

    override fun refreshWithErrorState() {
        mPresenter?.getLiveAreasInfoNew()
    }

    private fun initRecyclerView() {
        group_view.layoutManager = LinearLayoutManager(this)
    }

    /**
     * The views are looked up after dialog.show() because the custom layout is only inflated then.
     * The non-null assertions assume dialog_permission_confirm contains all four ids. Cancelling
     * closes this screen, while confirming opens payment.
     */
    private fun showGoPayDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
            .setView(R.layout.dialog_permission_confirm)
        dialogBuilder.setCancelable(false)
        val dialog = dialogBuilder.create()
        dialog.show()
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_dialog_title)!!
        val tvDesc = dialog.findViewById<TextView>(R.id.tv_dialog_desc)!!
        val btnCancel = dialog.findViewById<Button>(R.id.btn_dialog_cancel)!!
        val btnConfirm = dialog.findViewById<Button>(R.id.btn_dialog_confirm)!!
        tvTitle.visibility = View.GONE
        tvDesc.text = "您的视频权限还未开通，\n 付费开通后就可以看到宝宝\n在校园的情况哦~"
        tvDesc.padding = dip(10)
        btnCancel.text = "再等等"
        btnConfirm.text = "去开通"
        btnCancel.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            gotoPayment()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Applies the same click rules as the VideoAreaNew overload but without the rest check, and
     * ends loading in the same way.
     */
    override fun fillData(list: MutableList<VideoArea>) {
        group_view.adapter = VideoGroupAdapter(list, listener = {
            if (it.equipmentStatus == 0) {
                toast("设备离线，请联系管理员或稍后重试！")
            } else {
                videoInfo = it
                if (vipState) {
                    mPresenter?.checkVipState(it.id)
                } else {
                    showPaymentDialog()
                }
            }
        })
        refresh_layout.isRefreshing = false
        hideProgress()
        mPresenter?.getInvalidTime()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing extra falls back to PLAYER_BACK_NORMAL, which triggers a reload. exchangeTab
        // runs for every OK player result, before the expiry code is acted on.
        if (requestCode == PLAYER_REQUEST_CODE && resultCode == RESULT_OK) {
            val isExpired = data?.getIntExtra("isExpired", PlayerResultCode.PLAYER_BACK_NORMAL)
            (this as Activity).exchangeTab()
            when (isExpired) {
                PlayerResultCode.PLAYER_BACK_NORMAL -> initData()
                PlayerResultCode.PLAYER_TOKEN_EXPIRED -> tokenExpired("登录信息过期，请您重新登录！")
                PlayerResultCode.PLAYER_VIP_EXPIRED -> gotoPayment()
            }
        }
        // Only successful payment results reach the member lines below. A non-OK MAT result is
        // ignored, and a non-OK NO result closes the screen. Every other code returns here,
        // including the player's code.
        if (requestCode == PAYMENT_REQUEST_CODE_MAT) {
            if (resultCode != RESULT_OK) return
        } else if (requestCode == PAYMENT_REQUEST_CODE_NO) {
            if (resultCode != RESULT_OK) {
                finish()
                return
            }
        } else {
            return
        }
        // Marks the user as a member locally, so later clicks go to checkVipState, and reloads to
        // rebuild the list.
        vipState = true
        toast("会员开通成功，请点击视频进行播放。")
        initData()
    }

    /**
     * Cancelling only closes the dialog and keeps this screen; buying opens payment, whose result
     * returns under PAYMENT_REQUEST_CODE_NO.
     */
    private fun showPaymentDialog() {
        AlertDialog.Builder(this)
            .setTitle("开通视频提醒")
            .setMessage("家长您好，观看校园实时视频需要您开通视频权限！")
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }.setPositiveButton("购买") { dialog, _ ->
                run {
                    dialog.dismiss()
                    gotoPayment()
                }
            }.setCancelable(false)
            .show()
    }

    /**
     * Because this uses PAYMENT_REQUEST_CODE_NO, leaving payment without success also finishes
     * this screen.
     */
    override fun gotoPayment() {
        startActivityForResult(Intent(this, NewVideoPaymentActivity::class.java), PAYMENT_REQUEST_CODE_NO)
    }

    override fun initPresenter(): VideoAreasPresenterImpl {
        return VideoAreasPresenterImpl()
    }

    override fun fillData(videoAreaNew: VideoAreaNew) {
        val groupList = videoAreaNew.data
        // The token and rest flag are stored before the adapter is built because its click handler
        // reads them later. For example, with isRest true the label shows, and every click gives
        // the rest message without checking equipment or membership.
        token = videoAreaNew.token
        isRest = videoAreaNew.isRest
        if (isRest) {
            tv_video_status.visibility = View.VISIBLE
        } else {
            tv_video_status.visibility = View.GONE
        }
        group_view.adapter = VideoGroupAdapter(groupList, listener = {
            if (isRest) {
                LogUtils.showMessage(this, "校区正在休息中，无法观看实况！")
                return@VideoGroupAdapter
            }
            if (it.equipmentStatus == 0) {
                toast("设备离线，请联系管理员或稍后重试！")
            } else {
                videoInfo = it
                if (vipState) {
                    mPresenter?.checkVipState(it.id)
                } else {
                    showPaymentDialog()
                }
            }
        })
        // Stops the pull-to-refresh spinner and the loading view, then asks the presenter for the
        // invalid time.
        refresh_layout.isRefreshing = false
        hideProgress()
        mPresenter?.getInvalidTime()
    }
}
