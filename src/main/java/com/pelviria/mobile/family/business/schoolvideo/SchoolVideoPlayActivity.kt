/*
 * Plays one video with the EZUIKit player and reports viewing to the presenter while it plays.
 * playVideo sets up the kit, access token, callback and URL, and onPrepared then starts playback.
 * Each successful start sends one handler message at once. Its save call leads through
 * saveWatchRecordSuc or showError to scheduleSave, which gives a save about every 5 s while the
 * activity is started. onStop stops playback, drops pending saves and clears watchRecordId,
 * onResume replays once a first play has succeeded, and an orientation listener switches between
 * the two landscape modes.
 */
package com.pelviria.mobile.family.business.schoolvideo

import android.content.pm.ActivityInfo
import android.os.Handler
import android.view.OrientationEventListener
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.ezvizuikit.open.EZUIError
import com.ezvizuikit.open.EZUIKit
import com.ezvizuikit.open.EZUIPlayer
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.app.App
import com.pelviria.mobile.family.domain.SchoolVideoAreaObj
import com.pelviria.mobile.family.domain.SchoolVideoObj
import com.pelviria.mobile.family.domain.SchoolVideoPlayResult
import kotlinx.android.synthetic.main.activity_school_video_play.*
import java.util.Calendar

class SchoolVideoPlayActivity : BaseMvpActivity<SchoolVideoContract.SchoolVideoView, SchoolVideoPresenterImpl>(),
    EZUIPlayer.EZUIPlayerCallBack,
    SchoolVideoContract.SchoolVideoView {
    override fun getContentViewId() = R.layout.activity_school_video_play

    override fun isShowToolbar() = false

    private var mBean: SchoolVideoObj? = null
    /**
     * Last orientation this activity requested, so a request is made only when the reading moves
     * into the other band.
     */
    private var lastOrientation = 0

    private lateinit var listener: OrientationEventListener
    private val handlerMsg = 1
    private val handlerDelayMills = 5000L
    /**
     * Id returned by the last save; it is sent with each save, and an empty value means none has
     * been received yet.
     */
    private var watchRecordId = ""

    /**
     * Created while the activity is constructed, so it runs on the main thread; every message,
     * whatever it carries, triggers one save with the current watchRecordId.
     */
    private val mHandler: Handler = Handler(Handler.Callback {
        mPresenter?.saveWatchRecord(mBean?.videoId!!, watchRecordId)
        true
    })

    override fun initData() {

    }

    override fun initPresenter() = SchoolVideoPresenterImpl()

    override fun initView() {
        mBean = intent.getSerializableExtra("bean") as SchoolVideoObj
        listener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Degrees from the sensor: 225..315 inclusive selects landscape and 45..135
                // reverse landscape, e.g. 270 and 90; all other readings, including -1 for
                // unknown, change nothing.
                when {
                    (225 <= orientation && 315 >= orientation) -> {
                        if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    }
                    (45 <= orientation && 135 >= orientation) -> {
                        if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        listener.enable()
        playVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player and stops sensor updates, then drops any pending save so the handler
        // does not call the presenter after destruction.
        mPlayer.releasePlayer()
        listener.disable()

        if (mHandler.hasMessages(handlerMsg)) {
            mHandler.removeMessages(handlerMsg)
        }
    }

    override fun onStop() {
        super.onStop()
        mPlayer.stopPlay()
        // Cleared so the first save after returning is sent with an empty id instead of the
        // previous one.
        watchRecordId = ""
        if (mHandler.hasMessages(handlerMsg)) {
            mHandler.removeMessages(handlerMsg)
        }
    }

    /**
     * Becomes true after the first successful play; on first launch it keeps onResume from
     * starting a second play, because initView already called playVideo.
     */
    private var isPrepared = false

    override fun onResume() {
        super.onResume()
        if (isPrepared) {
            playVideo()
        }
    }

    //开始视频播放
    private fun playVideo() {
        (application as App).initEZUIKit()
        LogUtils.log(mBean!!)
        mPlayer.setLoadingView(LogUtils.createLoadingView(this))
        EZUIKit.setAccessToken(mBean?.token)
        mPlayer.setCallBack(this)
        mPlayer.setUrl(mBean?.playUrl)
    }


    override fun onPrepared() {
        LogUtils.log("onPrepared")
        mPlayer.startPlay()
    }

    override fun onVideoSizeChange(width: Int, height: Int) {

    }

    override fun onPlaySuccess() {
        LogUtils.log("onPlaySuccess")
        // Starts the save chain with an immediate save; scheduleSave sends the later ones.
        mHandler.sendEmptyMessage(handlerMsg)
        isPrepared = true
    }

    override fun onPlayFail(error: EZUIError?) {
        Toast.makeText(this, "播放失败！错误码为 " + error?.errorString, Toast.LENGTH_SHORT).show()
        LogUtils.log("播放失败！错误码为 " + error?.errorString)
        // On failure only the state text and icon change; no save is sent and no retry is made.
        tv_player_state.text = "播放失败"
        tv_player_state.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_error, 0, 0, 0)
    }

    override fun onPlayFinish() {
        LogUtils.log("onPlayFinish")
    }

    override fun onPlayTime(time: Calendar?) {
        LogUtils.log("onPlayTime")
    }


    private fun showLayoutPlayer() {
        layout_player_state.visibility = View.VISIBLE
    }

    override fun setList(list: List<SchoolVideoAreaObj>) {

    }

    override fun saveWatchRecordSuc(result: SchoolVideoPlayResult?) {
        // A null reply or an empty id keeps the previous watchRecordId.
        if (result != null && result.watchRecordId.length > 0) {
            watchRecordId = result.watchRecordId
        }
        scheduleSave()
    }

    override fun showError(error: String) {
        // A failed save still schedules the next one, so saving continues after errors.
        scheduleSave()
    }

    /** The next save in 5 s, unless stopped or one is already waiting (a reply that lands after a stop). */
    private fun scheduleSave() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && !mHandler.hasMessages(handlerMsg)) {
            mHandler.sendEmptyMessageDelayed(handlerMsg, handlerDelayMills)
        }
    }

}
