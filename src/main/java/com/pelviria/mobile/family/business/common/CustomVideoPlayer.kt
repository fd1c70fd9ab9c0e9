/*
 * Full-screen activity that loops a video from the path in its intent, shown over a cover image
 * and a loading spinner. onCreate registers the surface callback and starts asynchronous
 * preparation. onPrepared starts playback, surfaceCreated attaches the display, and the
 * rendering-start info event hides the cover and spinner. onVideoSizeChanged fits the surface to
 * the screen. Errors, the back key, a tap on the layout and onDestroy all go through closeSelf,
 * which releases the player and finishes the activity.
 */
package com.pelviria.mobile.family.business.common

import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.extension.hideSNBar

import java.lang.reflect.Method

import kotlinx.android.synthetic.main.activity_video_player.*

/**
 * 类描述:播放器实现
 */
class CustomVideoPlayer : AppCompatActivity(), MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

  // Set from the surface view in onCreate and again in surfaceCreated; closeSelf nulls it after
  // removing the callback.
  private var mSurfaceHolder: SurfaceHolder? = null
  // Created lazily in prepare; null after closeSelf, which is how closeSelf knows release already
  // happened.
  private var mediaPlayer: MediaPlayer? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_video_player)
    hideSNBar()

    var videoPath = intent.getStringExtra("videoPath")
    var cover = intent.getStringExtra("cover")

    LogUtils.loadImage(this, cover, iv_preview)
    pb_loading.visibility = View.VISIBLE
    iv_preview.visibility = View.VISIBLE
    mSurfaceHolder = surface_view.holder
    mSurfaceHolder!!.addCallback(this)
    mSurfaceHolder!!.setKeepScreenOn(true)
    // Preparation starts before the surface exists; the display is attached later in
    // surfaceCreated, so the order of those two callbacks does not matter for prepareAsync.
    prepare(videoPath)
    // A tap anywhere on the player layout closes the screen rather than pausing.
    layout_player.setOnClickListener { closeSelf() }

    LogUtils.log("screenWidth = ${LogUtils.getScreenSize(this)[0]},screenHeight = ${LogUtils.getScreenSize(this)[1]}")
  }

  private fun prepare(videoPath: String) {
    LogUtils.log(videoPath)
    try {
      if (null == mediaPlayer) {
        mediaPlayer = MediaPlayer()
      }
      //设置循环播放
      mediaPlayer!!.setLooping(true)
      //播放器OnPrepared回调
      mediaPlayer!!.setOnPreparedListener(this)
      //播放完成
      mediaPlayer!!.setOnCompletionListener(this)
      //缓冲更新
      mediaPlayer!!.setOnBufferingUpdateListener(this)
      //拖动完成
      mediaPlayer!!.setOnSeekCompleteListener(this)
      //错误回调
      mediaPlayer!!.setOnErrorListener(this)
      //信息回调
      mediaPlayer!!.setOnInfoListener(this)
      //视频大小改变
      mediaPlayer!!.setOnVideoSizeChangedListener(this)

      // The two-argument setDataSource(String, Map) is looked up by reflection. If the lookup or
      // invoke throws, prepareAsync is never reached and the player closes as on a play error.
      val method: Method = MediaPlayer::class.java.getDeclaredMethod(
        "setDataSource", *arrayOf<Class<*>>(String::class.java, Map::class.java)
      )
      // The null second argument means no request headers are sent with the data source.
      method.invoke(mediaPlayer, videoPath, null)

      mediaPlayer!!.prepareAsync()
    } catch (e: Exception) {
      e.printStackTrace()
      LogUtils.showToast(this, "播放出现问题！")
      closeSelf()
    }
  }

  /**
   * 缓冲变化回调
   * */
  override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
  }

  /**
   * 拖动进度结束
   * */
  override fun onSeekComplete(mp: MediaPlayer?) {
  }

  /**
   * 视频错误回调
   * */
  override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
    LogUtils.log("onError -- what = $what,extra = $extra")
    LogUtils.showToast(this, "播放出现问题！")
    closeSelf()
    // Returning true marks the error as handled, so MediaPlayer does not go on to call
    // onCompletion.
    return true
  }

  /**
   * 播放情况回调
   * */
  override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
    LogUtils.log("onInfo -- what = $what,extra = $extra")
    when (what) {
      //开始播放时，首帧图下去掉
      MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
        // Hidden only on the first rendered frame, not in onPrepared, so the cover stays up until
        // picture is actually drawn.
        pb_loading.visibility = View.INVISIBLE
        iv_preview.visibility = View.INVISIBLE
      }
    }

    return true
  }

  /**
   * 视频播放画面大小改变
   * */
  override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
    LogUtils.log("width = $width, height = $height")
    // Each ratio is video size over screen size; the larger one is the axis that must shrink most,
    // so dividing by it fits the video inside the screen with its aspect kept.
    var proportionX = width.toFloat() / LogUtils.getScreenSize(this)[0].toFloat()
    var proportionY = height.toFloat() / LogUtils.getScreenSize(this)[1].toFloat()
    var proportion = proportionX
    if (proportionX != proportionY) {
      proportion = Math.max(proportionX, proportionY)
    }

    // Example: a 1920x1080 video on a 1080x1920 screen gives ratios 1.78 and 0.5625; dividing by
    // 1.78 gives 1080x607. A 540x960 video gives 0.5 for both and is scaled up to 1080x1920.
    var showWidth = width.toFloat() / proportion
    var showHeight = height.toFloat() / proportion

    LogUtils.log("showWidth = $showWidth, showHeight = $showHeight")

    val layoutParams = surface_view.layoutParams as RelativeLayout.LayoutParams
    layoutParams.width = showWidth.toInt()
    layoutParams.height = showHeight.toInt()
    surface_view.layoutParams = layoutParams
  }

  /**
   * 播放完成
   * */
  override fun onCompletion(mp: MediaPlayer?) {

  }

  override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
  }

  /**
   * 视频画面准备就绪
   * */
  override fun surfaceCreated(holder: SurfaceHolder?) {
    mSurfaceHolder = holder
    // Assumes prepare has already created the player, which onCreate does before the surface can
    // be created.
    mediaPlayer!!.setDisplay(mSurfaceHolder)
    mediaPlayer!!.setScreenOnWhilePlaying(true)
  }

  override fun surfaceDestroyed(holder: SurfaceHolder?) {
  }

  override fun onPrepared(mp: MediaPlayer) {
    mp.start()
  }

  override fun onBackPressed() {
    closeSelf()
  }

  private fun closeSelf() {
    if (mediaPlayer != null) {
      // stop is only called while playing; reset and release then run regardless.
      if (mediaPlayer!!.isPlaying) {
        mediaPlayer!!.stop()
      }
      surface_view.visibility = View.GONE
      mSurfaceHolder!!.removeCallback(this)
      mSurfaceHolder = null
      mediaPlayer!!.reset()
      mediaPlayer!!.release()
      // Clearing the field makes later calls, such as the one from onDestroy after finish, skip
      // the release block and only call finish.
      mediaPlayer = null
    }
    finish()
  }

  override fun onDestroy() {
    super.onDestroy()
    closeSelf()
  }
}
