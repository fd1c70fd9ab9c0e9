/*
 * Drives one SurfaceView for three uses: a camera preview, MP4 recording through MediaRecorder
 * with that camera, and looping playback of a file with MediaPlayer. Setting surfaceView registers
 * this object as the holder's callback and starts the preview at once if the surface is already
 * valid. After that, the preview follows the surface's create and destroy events. A recording goes
 * to targetDir/targetName; the camera is unlocked for the recorder and locked again when recording
 * stops. startPlay closes the camera before playing, stopPlaying(false) reopens it, and releaseAll
 * tears down all three and unregisters the callback.
 */
package com.pelviria.mobile.family.ui.videoRecorder

import android.app.Activity
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.File

/**
 * 录制与回放视频：相机预览、MediaRecorder 录制、MediaPlayer 播放，都显示在 surfaceView 上
 */
@Suppress("DEPRECATION")
class MediaUtils(activity: Activity) : SurfaceHolder.Callback {

    /**
     * 1 为录制视频（带声音）
     */
    var recorderType: Int = 1
    /**
     * Both must be assigned before record, targetFilePath or deleteTargetFile is used; reading a
     * lateinit property earlier throws.
     */
    lateinit var targetDir: File
    lateinit var targetName: String
    var surfaceView: SurfaceView? = null
        set(value) {
            field = value
            value?.holder?.addCallback(this)
            // Covers a surface that already exists, for which the newly added callback gets no
            // surfaceCreated.
            if (value?.holder?.surface?.isValid == true) startPreview()
        }

    /**
     * Recomputed on each read; for example, targetDir dir with targetName a.mp4 gives dir/a.mp4.
     */
    val targetFilePath: String
        get() = File(targetDir, targetName).path

    /**
     * True only from a successful start in record until stopRecord runs.
     */
    var isRecording = false
        private set

    private var camera: Camera? = null
    /**
     * Starts on the back camera. switchCamera toggles it, and record uses it to pick the 480p
     * profile and the orientation hint.
     */
    private var cameraId = Camera.CameraInfo.CAMERA_FACING_BACK
    private var mediaRecorder: MediaRecorder? = null
    private var mediaPlayer: MediaPlayer? = null
    private var flashOn = false

    override fun surfaceCreated(holder: SurfaceHolder) = startPreview()

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) = releaseCamera()

    private fun startPreview() {
        // A camera that is already open is kept, so the surface callbacks, record and stopPlaying
        // can all call this without opening it twice.
        if (camera != null) return
        camera = Camera.open(cameraId)
        camera?.setDisplayOrientation(90)
        camera?.setPreviewDisplay(surfaceView?.holder)
        camera?.startPreview()
    }

    private fun releaseCamera() {
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    /**
     * 开始录制到 targetFilePath
     */
    fun record() {
        if (isRecording) return
        startPreview()
        // If no camera could be opened there is nothing to record, and the call returns quietly.
        val cam = camera ?: return
        // unlock hands the camera to MediaRecorder; stopRecord calls lock to take it back for the
        // preview.
        cam.unlock()
        val recorder = MediaRecorder()
        recorder.setCamera(cam)
        // The setters follow MediaRecorder's required order: sources, then output format, then
        // encoders and sizes, then output file, prepare and start. Audio source and encoder are
        // set only for recorderType 1, so any other value records video without sound.
        if (recorderType == 1) recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        if (recorderType == 1) recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        // Frame size and bit rate are copied from the current camera's 480p profile, so switching
        // cameras can change both.
        val profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P)
        recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight)
        recorder.setVideoEncodingBitRate(profile.videoBitRate)
        // Rotation written into the file so that players show it upright: 270 degrees for the
        // front camera, 90 for the back.
        recorder.setOrientationHint(if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) 270 else 90)
        // Creates any missing parent folders so the output file can be created there.
        targetDir.mkdirs()
        recorder.setOutputFile(targetFilePath)
        recorder.setPreviewDisplay(surfaceView?.holder?.surface)
        recorder.prepare()
        recorder.start()
        mediaRecorder = recorder
        isRecording = true
    }

    private fun stopRecord() {
        // Returns when nothing is recording, so stopRecordSave, stopRecordUnSave and releaseAll
        // may call it at any time.
        val recorder = mediaRecorder ?: return
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // stop() right after start() has no data and throws; the file is unusable then
            deleteTargetFile()
        }
        // The recorder is released whether or not stop succeeded.
        recorder.release()
        mediaRecorder = null
        isRecording = false
        // Takes the camera back from the recorder so the preview can continue.
        camera?.lock()
    }

    fun stopRecordSave() = stopRecord()

    fun stopRecordUnSave() {
        stopRecord()
        // Runs after stopRecord has closed the file. If stop already deleted it, this second
        // delete finds nothing.
        deleteTargetFile()
    }

    /**
     * 停止预览并循环播放 path
     */
    fun startPlay(path: String) {
        // The camera is closed first so that MediaPlayer can draw on the same surface.
        releaseCamera()
        val player = MediaPlayer()
        player.setDataSource(path)
        player.setDisplay(surfaceView?.holder)
        player.isLooping = true
        // prepareAsync returns at once, and playback begins only when this prepared listener
        // fires.
        player.setOnPreparedListener { it.start() }
        player.prepareAsync()
        mediaPlayer = player
    }

    /**
     * 停止播放；keep 为 false 时回到相机预览
     */
    fun stopPlaying(keep: Boolean) {
        // Each call is null-checked, so this does nothing to the player when none was started.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
        // With keep true the camera stays closed after playback stops.
        if (!keep) startPreview()
    }

    fun deleteTargetFile() {
        File(targetFilePath).delete()
    }

    fun switchFlashLight() {
        val cam = camera ?: return
        flashOn = !flashOn
        val params = cam.parameters
        // TORCH keeps the light on continuously, which suits a live preview and recording.
        params.flashMode = if (flashOn) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        cam.parameters = params
    }

    fun switchCamera() {
        // Devices with fewer than two cameras keep the current one.
        if (Camera.getNumberOfCameras() < 2) return
        releaseCamera()
        cameraId = if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
            Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        // A newly opened camera starts with its light off, so the flag is reset to match.
        flashOn = false
        startPreview()
    }

    fun releaseAll() {
        // Stops any recording first, which re-locks the camera before it is released.
        stopRecord()
        mediaPlayer?.release()
        mediaPlayer = null
        releaseCamera()
        surfaceView?.holder?.removeCallback(this)
    }
}
