/*
 * Shows a live back-camera preview on a SurfaceView and captures one still photo. The JPEG bytes
 * are written to a new file in the configured image directory, and the file's absolute path is
 * returned with RESULT_OK. The camera is opened when the surface is created. It is released both
 * when the surface is destroyed and in onDestroy; releaseCamera nulls the field, so the second
 * release does nothing. The taking flag blocks a second capture while one is in progress, and the
 * capture callback itself ends the activity.
 */
package com.pelviria.mobile.family.business.common

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import androidx.appcompat.app.AppCompatActivity
import com.fendaria.edu.library.MediaConfig
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.util.toast
import com.pelviria.mobile.family.R
import kotlinx.android.synthetic.main.activity_take_camera.*

/**
 * 拍照界面：SurfaceView 预览后置摄像头，拍一张存为 jpg，
 * 以 RESULT_OK 和 "imagePath" 返回；取消或返回键为 RESULT_CANCELED。
 * 调用方已申请相机和存储权限。
 */
@Suppress("DEPRECATION")
class TakeCameraActivity : AppCompatActivity(), SurfaceHolder.Callback {

    // Null until surfaceCreated opens it and again after releaseCamera. Every use goes through a
    // safe call, so calls made while it is null are skipped.
    private var camera: Camera? = null
    // 拍照中，防止重复点击
    private var taking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_camera)
        surface_view.holder.addCallback(this)
        iv_take.setOnClickListener { takePicture() }
        tv_cancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // With no argument this opens the first back-facing camera and returns null when the
        // device has none, which the check below handles by closing the screen.
        camera = Camera.open()
        if (camera == null) {
            toast(this, "无法打开相机！")
            finish()
            return
        }
        // Rotates only the on-screen preview by 90 degrees; the bytes later delivered to the JPEG
        // callback are not affected by this setting.
        camera?.setDisplayOrientation(90)
        camera?.setPreviewDisplay(holder)
        camera?.startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        releaseCamera()
    }

    /**
     * 拍照并写入图片目录
     */
    private fun takePicture() {
        // Returns early when no camera is open or a capture is already running. taking is set but
        // never cleared, because the activity finishes once the photo is saved.
        if (camera == null || taking) {
            return
        }
        taking = true
        // Only the third callback, the JPEG one, is supplied; the shutter and raw callbacks are
        // null, so data here is the compressed image.
        camera?.takePicture(null, null, Camera.PictureCallback { data, _ ->
            val file = LogUtils.getFile(MediaConfig.INSTANCE.imageDir + "/" + LogUtils.newImageName())
            file.writeBytes(data)
            LogUtils.log("imagePath = ${file.absolutePath}")
            setResult(Activity.RESULT_OK, Intent().putExtra("imagePath", file.absolutePath))
            finish()
        })
    }

    private fun releaseCamera() {
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseCamera()
    }
}
