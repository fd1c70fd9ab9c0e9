/*
 * Base activity that collects pictures, one voice clip and one short video, leaving the paths for
 * a subclass to submit. After the layout is set, a subclass calls initMediaInput, which installs
 * the picture adapter and wires the voice button's touch events and the video icon. Each action
 * checks runtime permissions first. When any are missing, it requests them and resumes in
 * onRequestPermissionsResult. Picked pictures and the recorded video come back through
 * onActivityResult into the selector list and the protected path fields.
 */
package com.pelviria.mobile.family.business.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.MediaConfig
import com.fendaria.edu.library.RequestCodes
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.base.BasePresenter
import com.fendaria.edu.library.base.BaseView
import com.fendaria.edu.library.helper.VoiceRecorder
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.util.loadImage
import com.fendaria.edu.library.util.toast
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.ui.pictures.PicSelector
import com.pelviria.mobile.family.ui.videoRecorder.VideoRecorderActivity
import java.io.File

/**
 * 图片、语音、小视频输入界面的基类：相册选图、按住录音、录小视频、权限申请和返回结果。
 * 布局需有 pic_selector、tv_voice、iv_video
 */
abstract class MediaInputActivity<V : BaseView, P : BasePresenter<V>> : BaseMvpActivity<V, P>() {

    /**
     * An empty value means no clip is kept. A new clip of at least one second replaces it and
     * deletes the old file.
     */
    protected var audioPath = ""
    // 语音时长（秒）
    private var audioLength = 0L
    /**
     * videoPath and coverPath are set only from the video recorder's result, and stay empty until
     * then.
     */
    protected var videoPath = ""
    protected var coverPath = ""
    /**
     * Created on the first press that has permission, then reused for later recordings.
     */
    private var recorder: VoiceRecorder? = null
    /**
     * True from a started recording until stopVoice or onPause. It keeps stopVoice from touching
     * the recorder when no recording began.
     */
    private var recording = false

    /**
     * Looked up on every access, so these work only after setContentView.
     */
    private val picSelector: PicSelector get() = findViewById(R.id.pic_selector)
    private val tvVoice: TextView get() = findViewById(R.id.tv_voice)
    private val ivVideo: ImageView get() = findViewById(R.id.iv_video)

    /**
     * 换上 newAdapter 做的图片适配器（点击加号打开相册，删除时移除该图），接好录音和录小视频
     */
    protected fun initMediaInput(newAdapter: (onClick: (String) -> Unit, onDelete: (Int) -> Unit) -> RecyclerView.Adapter<*>) {
        // Only a click on the "add" item opens the album. Other items do nothing here.
        picSelector.adapter = newAdapter({
            if (it == "add") {
                openAlbum()
            }
        }, {
            // Removes the picture by its list index, then redraws the whole list.
            picSelector.dataList.removeAt(it)
            picSelector.adapter?.notifyDataSetChanged()
        })
        initVoice()
        ivVideo.setOnClickListener { openVideoRecorder() }
    }

    /**
     * 按住录音，松开结束；不足1秒的录音丢弃
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initVoice() {
        tvVoice.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Returning false leaves the gesture unconsumed, so no ACTION_UP arrives and
                    // recording stays false.
                    if (!checkPermissions(Constants.AUDIO_REQUEST, Manifest.permission.RECORD_AUDIO)) {
                        return@setOnTouchListener false
                    }
                    if (recorder == null) {
                        // Recordings are written into the configured audio directory.
                        recorder = VoiceRecorder(MediaConfig.INSTANCE.audioDir)
                    }
                    // The level callback is only logged.
                    recorder?.start { LogUtils.log("db = $it") }
                    recording = true
                    tvVoice.text = "松开结束"
                }
                // CANCEL also ends the recording, for example when a parent view takes over the
                // touch.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopVoice()
            }
            // The press must be consumed so that the matching UP is delivered.
            true
        }
    }

    private fun stopVoice() {
        if (!recording) {
            return
        }
        recording = false
        // Index 0 holds the duration in ms and index 1 the file path, as read below.
        val result = recorder!!.stop()
        val duration = result[0] as Long
        // An 800 ms clip is deleted and the earlier clip kept. A 2500 ms clip is kept with
        // audioLength 2.
        if (duration < 1000) {
            File(result[1] as String).delete()
            toast(this, "录音时间太短！")
            showVoice()
            return
        }
        // 重新录制时删除上一段
        if (audioPath.isNotEmpty()) {
            File(audioPath).delete()
        }
        audioPath = result[1] as String
        // Whole seconds, truncated.
        audioLength = duration / 1000
        showVoice()
    }

    private fun showVoice() {
        tvVoice.text = if (audioPath.isEmpty()) "按住录音" else "语音 ${audioLength}\"（按住重新录制）"
    }

    private fun openAlbum() {
        if (!checkPermissions(Constants.STORAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return
        }
        val intent = Intent(this, PhotoAlbumActivity::class.java)
        // 已选的张数，相册只能再选剩下的
        intent.putExtra("currentCount", picSelector.dataList.size)
        // Limit of 9 pictures in total.
        intent.putExtra("maxCount", 9)
        // The same code is matched in onActivityResult.
        startActivityForResult(intent, RequestCodes.album())
    }

    private fun openVideoRecorder() {
        // Only the permissions not yet granted are requested, all in a single dialog.
        if (!checkPermissions(Constants.VIDEO_REQUEST, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return
        }
        startActivityForResult(Intent(this, VideoRecorderActivity::class.java), Constants.VIDEO_REQUEST)
    }

    /**
     * 已有权限返回 true；否则申请权限并返回 false，授权后在 onRequestPermissionsResult 中继续
     */
    private fun checkPermissions(requestCode: Int, vararg permissions: String): Boolean {
        val denied = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) {
            return true
        }
        // The request code tells onRequestPermissionsResult which action to resume.
        ActivityCompat.requestPermissions(this, denied.toTypedArray(), requestCode)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any single denial aborts, and so does an empty result.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            toast(this, "您已禁止了相关权限，无法使用该功能！")
            return
        }
        when (requestCode) {
            Constants.STORAGE_REQUEST -> openAlbum()
            Constants.VIDEO_REQUEST -> openVideoRecorder()
            // Recording is not started automatically, because that press has already ended. The
            // user is asked to press again.
            Constants.AUDIO_REQUEST -> toast(this, "请按住按钮录音")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or one with no data leaves everything unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        if (requestCode == RequestCodes.album()) {
            // The new pictures are appended after those already selected.
            picSelector.dataList.addAll(data.getStringArrayExtra("selectList")!!)
            picSelector.adapter?.notifyDataSetChanged()
        } else if (requestCode == Constants.VIDEO_REQUEST) {
            // Replaces any earlier video and cover. The earlier files are not deleted here.
            videoPath = data.getStringExtra("videoPath")!!
            coverPath = data.getStringExtra("coverPath")!!
            // The cover is shown on the video icon.
            loadImage(this, coverPath, ivVideo)
        }
    }

    override fun onPause() {
        super.onPause()
        // 离开界面时丢弃未完成的录音
        if (recording) {
            recording = false
            // audioPath is not changed, so a clip kept earlier survives.
            recorder?.discard()
            showVoice()
        }
    }
}
