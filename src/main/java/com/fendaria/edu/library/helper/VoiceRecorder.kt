/*
 * Records microphone audio into an AAC ADTS file in a given directory and reports loudness while
 * recording. start configures and starts a MediaRecorder, and pollVolume then reposts itself every
 * 100 ms on a Handler tied to the constructing thread's Looper, passing decibels to the listener.
 * stop cancels polling, releases the recorder and returns duration and path, and discard also
 * deletes the file.
 */
package com.fendaria.edu.library.helper

import android.media.MediaRecorder
import android.os.Handler

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.LibraryConfig

import java.io.File

/**
 * 录制音频的实现类
 *
 */
class VoiceRecorder @JvmOverloads constructor(dirPath: String = LibraryConfig.defaultDirPath()) {

    /**
     * Null between stop and the next start; start then builds a new recorder.
     */
    private var recorder: MediaRecorder? = null
    /**
     * 文件存放目录
     */
    private var directory: String = ""
    /**
     * 存放文件路径
     */
    private var outputPath: String = ""
    /**
     * 最大录音时长
     */
    private val maxDurationMs = 60000
    /**
     * 轮询间隔（毫秒）
     */
    private val pollIntervalMs: Long = 100
    /**
     * 参考的声贝
     */
    private val referenceAmplitude = 1.0
    /**
     * 开始录音时间
     */
    private var startTime: Long = 0L
    /**
     * 停止录音时间
     */
    private var stopTime: Long = 0L
    /**
     * 用于定时轮询音量
     */
    private val handler = Handler()
    /**
     * 音量轮询任务，停止时按同一实例移除
     */
    private val pollTask = Runnable { pollVolume() }

    /**
     * 声音变化监听处理
     */
    private var listener: ((Int) -> Unit)? = null

    init {
        directory = dirPath
        recorder = MediaRecorder()
        LogUtils.log("dirPath = $dirPath")
        val file = File(dirPath)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    private fun pollVolume() {
        recorder?.let {
            // maxAmplitude is the peak since the previous call; for example, 1000 gives 20 ×
            // log10(1000) = 60 dB. A peak of 0 or 1 skips the callback, but the next poll is still
            // scheduled.
            val ratio: Double = it.maxAmplitude.toDouble() / referenceAmplitude
            if (ratio > 1) {
                val db = 20 * Math.log10(ratio)
                listener?.invoke(db.toInt())
            }
            // Rescheduling ends once stop has nulled the recorder and removed the pending task.
            handler.postDelayed(pollTask, pollIntervalMs)
        }
    }

    /**
     * method 停止录音
     */
    fun stop(): List<Any> {
        // Without a running recorder, the result is an empty list.
        if (recorder == null) {
            return ArrayList()
        }
        stopTime = System.currentTimeMillis()
        handler.removeCallbacks(pollTask)
        recorder?.let {
            // stop throws when nothing was captured yet (a very short press); the recorder is
            // still reset and released.
            try {
                it.stop()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            it.reset()
            it.release()
        }
        recorder = null
        val resultList = ArrayList<Any>()
        // The list holds the duration in milliseconds as a Long, then the path; for example,
        // starting at 1000 and stopping at 4500 gives 3500.
        resultList.add(stopTime - startTime)
        resultList.add(outputPath)
        return resultList
    }

    /**
     * method 开始录音
     * param listener 音量变化监听
     */
    fun start(listener: (Int) -> Unit) {
        this.listener = listener
        if (recorder == null) {
            recorder = MediaRecorder()
        }
        recorder?.let {
            // MediaRecorder needs this order: source, format, encoder and output settings, then
            // prepare, then start.
            it.setAudioSource(MediaRecorder.AudioSource.MIC)
            it.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            it.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            outputPath = "$directory/" + LogUtils.createFileName()
            it.setOutputFile(outputPath)
            it.setMaxDuration(maxDurationMs)
            it.prepare()
            it.start()
        }
        startTime = System.currentTimeMillis()
        pollVolume()
    }

    /**
     * method 取消录音
     */
    fun discard() {
        stop()
        File(outputPath).delete()
    }
}
