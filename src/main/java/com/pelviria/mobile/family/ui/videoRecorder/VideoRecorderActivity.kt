/*
 * Records a video while the user holds a finger on the progress bar, then plays it back and
 * returns the video and cover paths to the launching screen once the user confirms. A press starts
 * the recorder and a main-thread handler that counts progress ticks. Releasing the finger, or the
 * tick limit, ends the take through stopView. stopView either discards the take or saves it,
 * starts playback and extracts a cover frame on a background thread. The confirm and retake paths
 * join that thread before they read coverPath or delete the files, and mRecording blocks every
 * button while a take is running.
 */
package com.pelviria.mobile.family.ui.videoRecorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.extension.exchangeTab

import java.io.BufferedOutputStream
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_video_record.*
import org.jetbrains.anko.dip

class VideoRecorderActivity : AppCompatActivity(),View.OnClickListener {

    // 进度更新标识，不要动
    private var UPDATE_PROGRESS = 0
    // 闪光灯是否开启
    private var flashLight = false
    // 操作视频工具类
    private lateinit var mMediaUtil : MediaUtils
    // 控制进度变量
    private var mProgress = 0
    // 是否正在录制
    private var mRecording = false

    /**
     * Empty until the cover thread stores the result of getVideoCapture.
     */
    private var coverPath : String = ""
    // 截取封面的线程，点击完成或重录时等它写完
    private var coverThread : Thread? = null

    /**
     * Joining first makes sure the cover thread has finished writing coverPath before it is copied
     * into the result. If nothing was saved, the thread is null and the join is skipped. The
     * caller receives videoPath and coverPath extras on the launching intent, and coverPath may be
     * empty when extraction failed.
     */
    private fun closeWithOK() {
        coverThread?.join()
        mMediaUtil.stopPlaying(true);
        intent.putExtra("videoPath", mMediaUtil.targetFilePath)
        intent.putExtra("coverPath", coverPath)
        setResult(Activity.RESULT_OK, intent)
        this.finish()
    }

    /**
     * Discards the take and prepares a new one. The target file is deleted and a fresh name is
     * assigned, so the next recording does not reuse it. The cover image is removed if it exists,
     * and the record controls replace the confirm bar.
     */
    private fun closeWithoutOk() {
        coverThread?.join()
        mMediaUtil.stopPlaying(false)
        mMediaUtil.deleteTargetFile()
        mMediaUtil.recorderType = 1
        mMediaUtil.targetDir = LogUtils.getFile(Constants.APP_VIDEO_DIR)
        mMediaUtil.targetName = LogUtils.newFileName()
        mMediaUtil.surfaceView = findViewById(R.id.surfaceView)
        val file = LogUtils.getFile(coverPath)
        if (file.exists()) {
            file.delete()
        }
        layout_ok_handle.visibility = View.GONE
        layout_record_progress.visibility = View.VISIBLE

    }

    /**
     * Reads the first sync frame at or after time zero and writes it as a JPEG at quality 80, with
     * a timestamped name under the image directory. It returns that path. Any exception, including
     * a null frame reaching compress, yields an empty string.
     */
    private fun getVideoCapture(videoPath: String): String {
        return try {
            // The caller stores the result, so a failed extraction leaves an empty cover path.
            val coverPath = Constants.APP_IMAGE_DIR + "/cover" + System.currentTimeMillis() + ".jpg"

            val media = MediaMetadataRetriever()
            media.setDataSource(videoPath)
            val frame = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC)
            media.release()
            val bos =
                BufferedOutputStream(FileOutputStream(LogUtils.getFile(coverPath)))
            frame.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
            bos.close()
            coverPath
        } catch (e : Exception) {
            e.printStackTrace()
            ""
        }
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            val what = msg?.what
            if (what != null && what == UPDATE_PROGRESS) {
                pb_record.setProgress(mProgress)
                if (mMediaUtil.isRecording) {
                    mProgress++
                    if (mProgress == 101) {
                        mMediaUtil.stopRecordSave()
                        stopView(true)
                    } else
                        sendMessageDelayed(obtainMessage(UPDATE_PROGRESS), 100)
                }
            }
        }
    }

    private fun initMediaUtils() {
        mMediaUtil = MediaUtils(this)

        // 设置录制类型
        mMediaUtil.recorderType = 1

        // 设置视频文件输出的路径
        mMediaUtil.targetDir = LogUtils.getFile(Constants.APP_VIDEO_DIR)

        // 设置视频文件输出的名称
        mMediaUtil.targetName = LogUtils.newFileName()

        // 设置视频的显示容器
        mMediaUtil.surfaceView = findViewById(R.id.surfaceView)
    }

    /***
     * 初始化控件
     */

    private fun initView() {
        iv_flash.setOnClickListener(this)
        iv_camera_display.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        tv_back.setOnClickListener(this)
        tv_ok.setOnClickListener(this)
        // Recording lasts as long as the finger is down on the progress bar. The listener always
        // returns true, so it keeps receiving the rest of the gesture.
        pb_record.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val downY = event.rawY
                        mRecording = true
                        mMediaUtil.record()
                        startView()
                    }
                    MotionEvent.ACTION_UP -> {
                        // A release that comes after the handler's auto-stop finds this false and
                        // does nothing. Zero progress means no tick has counted yet. Fewer than 10
                        // ticks, about one second, is too short, so the take is discarded with a
                        // toast. Otherwise the take is saved.
                        if (mRecording) {
                            mRecording = false
                            if (mProgress == 0) {
                                stopView(false)
                                mMediaUtil.stopRecordUnSave()
                                return true
                            } else if (mProgress < 10) {
                                Toast.makeText(this@VideoRecorderActivity, "时长过短！", Toast.LENGTH_SHORT).show()
                                mMediaUtil.stopRecordUnSave()
                                stopView(false)
                                return true
                            } else {
                                mMediaUtil.stopRecordSave()
                                stopView(true)
                            }
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val moveY = event.rawY
                        if (0 - moveY > dip(100)) {
                        }
                    }
                }
                return true
            }
        })
    }

    /***
     * 开始录制后启动进度更新
     */
    private fun startView() {
        mProgress = 0
        // Any pending tick is removed before the first one is posted, so a new press never runs
        // two tick chains at once.
        mHandler.removeMessages(UPDATE_PROGRESS)
        mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PROGRESS))
    }

    /***
     * 录制结束后UI的更改，保存时播放视频并截取封面
     */
    private fun stopView(save: Boolean) {
        mProgress = 0
        // Clearing this on the auto-stop path makes the later finger release skip the save branch.
        mRecording = false
        mHandler.removeMessages(UPDATE_PROGRESS)
        pb_record.stopRecord()
        if (save) {
            layout_record_progress.visibility = View.GONE
            layout_ok_handle.visibility = View.VISIBLE
            mMediaUtil.startPlay(mMediaUtil.targetFilePath)
            // Cover extraction runs off the main thread while the video plays back; coverPath is
            // the written cover, or "" when no frame could be taken.
            coverThread = Thread(Runnable {
                coverPath = getVideoCapture(mMediaUtil.targetFilePath)
            }).apply { start() }

        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(object : ContextWrapper(newBase) {
            override fun getSystemService(name: String): Any? {
                // 音频服务从应用上下文获取
                if (Context.AUDIO_SERVICE == name) {
                    return applicationContext.getSystemService(name)
                }
                return super.getSystemService(name)
            }
        })
    }

    override fun onClick(v: View) {
        // Every button is ignored while a press-and-hold recording is running.
        if (mRecording) return
        when (v.id) {
            R.id.iv_flash -> {// 开启闪光灯
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    mMediaUtil.switchFlashLight()
                    // The icon is chosen from the state before the flip. From off, the tap shows
                    // the on icon and sets the flag to true, and the next tap shows the off icon.
                    if (flashLight)
                        iv_flash.setImageResource(R.drawable.ic_flash_off)
                    else
                        iv_flash.setImageResource(R.drawable.ic_flash_on)
                    flashLight = !flashLight
                } else {
                    Toast.makeText(this, "您的设备不支持使用闪光灯！", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.iv_camera_display -> {// 切换摄像头
                mMediaUtil.switchCamera()
            }
            R.id.btn_back -> {// 关闭
                finish()
            }
            R.id.tv_back -> {// 关闭视频查看，重新录制
                closeWithoutOk()
            }
            R.id.tv_ok -> {// 点击ok
                closeWithOK()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_record)
        exchangeTab()
        initMediaUtils()
        initView()


    }

    override fun onDestroy() {
        super.onDestroy()
        mMediaUtil.releaseAll()
        System.gc()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends the activity, which leads to onDestroy releasing the media
        // helper.
        finish()
    }

}
