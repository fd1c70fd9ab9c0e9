package com.pelviria.mobile.family.business.homework

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fendaria.edu.library.MediaConfig
import com.fendaria.edu.library.RequestCodes
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.helper.VoiceRecorder
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.util.loadImage
import com.fendaria.edu.library.util.toast
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.PhotoAlbumActivity
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.HomeworkDetail1
import com.pelviria.mobile.family.domain.HomeworkInfo1
import com.pelviria.mobile.family.ui.videoRecorder.VideoRecorderActivity
import kotlinx.android.synthetic.main.activity_homework_submit.*
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 提交亲子作业：文字、图片、语音、小视频，成功后通知作业列表刷新
 */
class HomeworkSubmitActivity : BaseMvpActivity<HomeworkContract.HomeworkView, HomeworkPresenterImpl>(), HomeworkContract.HomeworkView {

    var homework_id = ""
    private var audioPath = ""
    // 语音时长（秒）
    private var audioLength = 0L
    private var videoPath = ""
    private var coverPath = ""
    private var recorder: VoiceRecorder? = null
    private var recording = false

    override fun initPresenter(): HomeworkPresenterImpl = HomeworkPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_homework_submit

    override fun initData() {
    }

    override fun initView() {
        setToolBarCenterTitle("提交作业")
        setToolBarRightText("提交", View.OnClickListener { submit() })

        homework_id = intent.getStringExtra("homework_id")!!
        // 作业要求显示在上方
        val bean = intent.getSerializableExtra("bean") as HomeworkInfo1
        tv_title.text = bean.homeworkDetail.title
        tv_content.text = bean.homeworkDetail.content

        pic_selector.adapter = PhotoSelectorAdapter1(pic_selector.dataList, {
            if (it == "add") {
                openAlbum()
            }
        }, false, {
            pic_selector.dataList.removeAt(it)
            pic_selector.adapter?.notifyDataSetChanged()
        })
        initVoice()
        iv_video.setOnClickListener { openVideoRecorder() }
    }

    /**
     * 按住录音，松开结束；不足1秒的录音丢弃
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initVoice() {
        tv_voice.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!checkPermissions(Constants.AUDIO_REQUEST, Manifest.permission.RECORD_AUDIO)) {
                        return@setOnTouchListener false
                    }
                    if (recorder == null) {
                        recorder = VoiceRecorder(MediaConfig.INSTANCE.audioDir)
                    }
                    recorder?.start { LogUtils.log("db = $it") }
                    recording = true
                    tv_voice.text = "松开结束"
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopVoice()
            }
            true
        }
    }

    private fun stopVoice() {
        if (!recording) {
            return
        }
        recording = false
        val result = recorder!!.stop()
        val duration = result[0] as Long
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
        audioLength = duration / 1000
        showVoice()
    }

    private fun showVoice() {
        tv_voice.text = if (audioPath.isEmpty()) "按住录音" else "语音 ${audioLength}\"（按住重新录制）"
    }

    private fun openAlbum() {
        if (!checkPermissions(Constants.STORAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return
        }
        val intent = Intent(this, PhotoAlbumActivity::class.java)
        // 已选的张数，相册只能再选剩下的
        intent.putExtra("currentCount", pic_selector.dataList.size)
        intent.putExtra("maxCount", 9)
        startActivityForResult(intent, RequestCodes.album())
    }

    private fun openVideoRecorder() {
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
        ActivityCompat.requestPermissions(this, denied.toTypedArray(), requestCode)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            toast(this, "您已禁止了相关权限，无法使用该功能！")
            return
        }
        when (requestCode) {
            Constants.STORAGE_REQUEST -> openAlbum()
            Constants.VIDEO_REQUEST -> openVideoRecorder()
            Constants.AUDIO_REQUEST -> toast(this, "请按住按钮录音")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        if (requestCode == RequestCodes.album()) {
            pic_selector.dataList.addAll(data.getStringArrayExtra("selectList")!!)
            pic_selector.adapter?.notifyDataSetChanged()
        } else if (requestCode == Constants.VIDEO_REQUEST) {
            videoPath = data.getStringExtra("videoPath")!!
            coverPath = data.getStringExtra("coverPath")!!
            loadImage(this, coverPath, iv_video)
        }
    }

    /**
     * 校验后提交；有图片、语音或视频时先上传文件
     */
    private fun submit() {
        val content = et_content.text.toString().trim()
        if (content.isEmpty() && pic_selector.dataList.isEmpty() && audioPath.isEmpty() && videoPath.isEmpty()) {
            toast(this, "请输入作业内容或添加图片、语音、视频！")
            return
        }
        // 参数顺序：作业id、文字、图片、视频、语音、视频封面
        mPresenter?.submitHomework(homework_id, content, pic_selector.dataList, videoPath, audioPath, coverPath)
    }

    override fun submitHomeworkSuc() {
        EventBus.getDefault().post(HomeworkEvent(true))
        toast(this, "提交成功")
        finish()
    }

    override fun setHomeworkList(list: MutableList<HomeworkDetail1>) {
    }

    override fun setHomeworkDetail(homeworkDetail: HomeworkInfo1) {
    }

    override fun onPause() {
        super.onPause()
        // 离开界面时丢弃未完成的录音
        if (recording) {
            recording = false
            recorder?.discard()
            showVoice()
        }
    }
}
