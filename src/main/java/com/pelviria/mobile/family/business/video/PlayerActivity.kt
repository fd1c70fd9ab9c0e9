/*
 * Plays a camera stream with the EZUIKit player, checks membership on a timer while it plays, and
 * tells the caller why it closed. initView starts an orientation listener, fills the status row
 * from the VideoInfo extra, and calls playVideo with the VideoPlayer extra. playVideo sets up the
 * kit and token and gives the stream URL to mPlayer. mPlayer then calls onPrepared, which starts
 * playback, and onPlaySuccess, which starts a Timer whose InnerTask asks the presenter to check
 * membership. The expired, offline, payment and token callbacks and the back key all end in
 * closeSelf, which returns a PlayerResultCode. Pausing cancels the timer, onStop halts playback,
 * and onResume replays the stream once it has played.
 */
package com.pelviria.mobile.family.business.video

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.view.KeyEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.Toast
import com.ezvizuikit.open.EZUIPlayer
import com.ezvizuikit.open.EZUIError
import com.ezvizuikit.open.EZUIKit
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.ui.loader.LoaderDialogManager
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.app.App
import com.pelviria.mobile.family.constants.PlayerResultCode
import com.pelviria.mobile.family.domain.VideoInfo
import com.pelviria.mobile.family.domain.VideoPlayer
import com.pelviria.mobile.family.domain.VideoVipInfo
import com.pelviria.mobile.family.extension.hideSNBar
import kotlinx.android.synthetic.main.activity_player.*
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class PlayerActivity : BaseMvpActivity<PlayerContract.IPlayerView, PlayerPresenterImpl>(), EZUIPlayer.EZUIPlayerCallBack, PlayerContract.IPlayerView {

    /**
     * Set true in onPlaySuccess; onResume replays only when it is true, so the first resume does
     * not start a second setup alongside initView.
     */
    private var isPrepared = false
    /**
     * Timer and task are created by schedule and cleared in onPause, so checks run only while the
     * screen is active.
     */
    private var mTimer: Timer? = null
    private var mTask: InnerTask? = null

    /**
     * Last orientation requested. It starts at 0 and is used to skip repeating a request the
     * screen already has.
     */
    private var lastOrientation: Int = 0
    private lateinit var videoInfo: VideoInfo
    private var listener: OrientationEventListener? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_player
    }

    override fun isShowToolbar() = false

    override fun initPresenter(): PlayerPresenterImpl {
        return PlayerPresenterImpl();
    }

    override fun initData() {
    }

    override fun initView() {
        hideSNBar()
        //播放横竖屏转换
        listener = object : OrientationEventListener(this) {
            // Degrees 225..315 request landscape and 45..135 request reverse landscape; every
            // other value returns. For example, 270 gives landscape and a later 0 leaves it, so
            // the screen stays landscape until it is tilted the other way.
            override fun onOrientationChanged(orientation: Int) {
                val toOrientation: Int
                if (orientation in 225..315) { //手机左倾
                    toOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    if (lastOrientation == toOrientation) return
                } else if (orientation in 45..135) {// 手机右倾
                    toOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    if (lastOrientation == toOrientation) return
                } else {
                    return
                }
                requestedOrientation = toOrientation
                lastOrientation = toOrientation
            }
        }
        // Enabled here and disabled in onDestroy.
        listener!!.enable()

        // videoInfo is lateinit and is set here, before any play can reach schedule, which reads
        // it.
        videoInfo = intent.getSerializableExtra("videoInfo") as VideoInfo
        val id = videoInfo.id

        //播放状态
        tv_player_state.text =  if (videoInfo.equipmentStatus == 1) "正常" else "故障"

        //播放状态图标
        val drawable = if(videoInfo.equipmentStatus == 1) R.drawable.ic_player_ok else R.drawable.ic_player_error
        tv_player_state.setCompoundDrawablesWithIntrinsicBounds(drawable,0,0,0)

        tv_player_area.text = "播放设备：${videoInfo.name}"

        val videoPlayer = intent.getSerializableExtra("videoPlayer") as VideoPlayer
        LogUtils.log("videoPlayer == ${videoPlayer.playUrl}")

        playVideo(videoPlayer)
    }

    override fun vipIsExpired() {

        // Hides the player behind an empty error view before the dialog appears.
        showErrorLayout("")
        AlertDialog.Builder(this).setTitle("会员过期提醒")
                .setMessage("家长您好，您的会员权限已经到期，您可以点击确定按钮前往充值并继续观看视频！")
                .setNegativeButton("取消"){
                    di,where->
                    di.dismiss()
                    closeSelf(PlayerResultCode.PLAYER_BACK_NORMAL)
                }
                .setPositiveButton("前往充值") {
                    di, _ ->
                    di.dismiss()
                    // Non-cancelable, so the user has to pick one of the two buttons; this one
                    // asks the presenter for VIP info.
                    mPresenter?.getVipInfo()
                }.setCancelable(false)
                .show()
    }

    override fun videoOffLine() {
        showErrorLayout("")
        AlertDialog.Builder(this).setTitle("设备离线提醒")
                .setMessage("当前设备已经离线，请您稍后观看或联系管理员！")
                .setPositiveButton("好的") {
                    di, _ ->
                    di.dismiss()
                    // An offline device returns to the caller with the normal back code.
                    closeSelf(PlayerResultCode.PLAYER_BACK_NORMAL)
                }.show()
    }

    override fun goVipPayment(videoVipInfo: VideoVipInfo) {
        // Closes with PLAYER_VIP_EXPIRED without using videoVipInfo.
        closeSelf(PlayerResultCode.PLAYER_VIP_EXPIRED)
    }

    private fun closeSelf(code: Int){
        // Puts the code into the activity's own launch intent and returns it with RESULT_OK for
        // every code. The caller gets the original extras plus isExpired, which can hold any
        // PlayerResultCode.
        intent.putExtra("isExpired",code)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun tokenExpired(msg: String) {
        // The message is not used; only the code is returned.
        closeSelf(PlayerResultCode.PLAYER_TOKEN_EXPIRED)
    }

    override fun tokenExpired() {
    }

    private fun schedule() {
        // Cancels any earlier timer first, so at most one check schedule runs at a time.
        mTimer?.cancel()
        mTimer = Timer()
        mTask = InnerTask(videoInfo, mPresenter!!)
        // The first check runs after 120000 ms (2 minutes) and later checks run every 300000 ms (5
        // minutes).
        mTimer!!.schedule(mTask, 1000 * 60 * 2L  , 1000 * 60 * 5L) // 每5分钟执行一次
    }

    class InnerTask(private val videoInfo: VideoInfo, private val presenter: PlayerPresenterImpl) : TimerTask() {

        override fun run() {
            // Runs on the Timer's own thread, not the UI thread.
            presenter.checkVipState(videoInfo.id)
        }
    }


    /**
     * 播放器回调
     */
    override fun onPlayFail(error: EZUIError?) {
        // A null error prints as "null" instead of throwing.
        val toast = Toast.makeText(this, "播放失败！错误码为 " + error?.errorString, Toast.LENGTH_SHORT)
        toast.show()
        LogUtils.log("播放失败！错误码为 " + error?.errorString)

        tv_player_state.text = "播放失败"
        tv_player_state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_error,0,0,0)
    }

    override fun onPlayTime(calendar: Calendar?) {

    }

    override fun onPlayFinish() {
        LogUtils.log("onPlayFinish")
    }

    override fun onPlaySuccess() {
        LogUtils.log("onPlaySuccess")
        // The check schedule starts only once playback succeeds. Because onResume replays the
        // stream, it is rescheduled after onPause has cancelled it.
        schedule()
        isPrepared = true
    }


    override fun onStop() {
        super.onStop()
        mPlayer.stopPlay()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The back key closes with the normal code and consumes the key release.
                closeSelf(PlayerResultCode.PLAYER_BACK_NORMAL)
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPlayer.releasePlayer()
        hideProgress()
        LoaderDialogManager.clearDialogs()
        // Stops the orientation listener that initView enabled.
        listener!!.disable()
    }

    override fun onResume() {
        super.onResume()
        if (isPrepared) {
            // Replays with the VideoPlayer extra from launch, so the same token and URL are
            // reused.
            val videoPlayer = intent.getSerializableExtra("videoPlayer") as VideoPlayer
            playVideo(videoPlayer)
        }
    }

    override fun onPause() {
        super.onPause()
        mTimer?.cancel()
        mTask?.cancel()
        mTimer = null
        mTask = null
    }

    override fun onVideoSizeChange(width: Int, height: Int) {
        LogUtils.log("onVideoSizeChange")
    }

    override fun onPrepared() {
        // Playback starts only after mPlayer reports that it is prepared.
        mPlayer.startPlay()
        LogUtils.log("onPrepared")
        showLayoutPlayer()
    }

    override fun showProgress() {
        LoaderDialogManager.show(this)
    }

    override fun hideProgress() {
        LoaderDialogManager.dismissAll()
    }

    override fun showErrorLayout(errMsg: String) {
        tv_error.visibility = View.VISIBLE
        // GONE takes the player out of the layout so the error text can use its space.
        mPlayer.visibility = View.GONE
        tv_error.text = errMsg
    }

    override fun showError(error: String) {
        val toast = Toast.makeText(this, error, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun playVideo(player: VideoPlayer) {
        LogUtils.log(player.toString())
        (application as App).initEZUIKit()
        EZUIKit.setAccessToken(player.token)
        initVideoView(player)
    }

    private fun initVideoView(player: VideoPlayer) {
        // The callback is set before setUrl so that the events which follow loading the URL reach
        // this activity.
        mPlayer.setCallBack(this)
        mPlayer.setUrl(player.playUrl)
    }

    private fun showLayoutPlayer() {
        // The status row appears only once the player is prepared.
        layout_player_state.visibility = View.VISIBLE
    }
}
