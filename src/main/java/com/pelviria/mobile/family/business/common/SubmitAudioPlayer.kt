package com.pelviria.mobile.family.business.common

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R

class SubmitAudioPlayer : MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
	MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
	MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	private val UPDATE_PROGRESS = 100                                //!<更新进度
	private val UPDATE_DELAY = 101                                //!<播放超时检测
	private var mediaPlayer: MediaPlayer? = null
	private var currentDataSource: String = ""
	/**
	 * -1 means no item is bound.
	 */
	private var currentPos: Int = -1
	private var progressBar: ProgressBar? = null
	private var tvDuration: TextView? = null
	private var tvCurrentPosition: TextView? = null
	private var itemView: View? = null

	private val STATUS_LOADING = 1//音频加载中
	private val STATUS_PLAYING = 2//音频播放中
	private val STATUS_PAUSE = 3//音频暂停
	private val maxDelay = 10000//!<最大延迟
	private var start = 0L
	private var handleImage: ImageView? = null
	private var mDuration: Int = 0

	private var mPlayListener: (String) -> Unit = {}

	override fun onBufferingUpdate(mediaPlayer: MediaPlayer, percent: Int) {

	}

	/**
	 * Called when a file in the playback queue has completed playing.
	 * @param mediaPlayer The player that the file has finished playing on.
	 */
	override fun onCompletion(mediaPlayer: MediaPlayer) {
		// The player is kept after completion. Requesting the same source again goes through
		// handle(), which starts playback anew.
		if (tvCurrentPosition != null) {
			tvCurrentPosition!!.text = ""
		}

		if (progressBar != null) {
			progressBar!!.setProgress(0)
		}
		if (handleImage != null) {
			changeHandleButton(STATUS_PAUSE)
		}
	}


	/**
	 * Called when an error occurs while playing or initializing.
	 * @param mediaPlayer The media player that had the error.
	 * @param what The type of error that has occurred.
	 * @param extra An extra code, specific to the error.
	 * @return True if the method handled the error, false if it didn't.
	 * Returning false, or not having an OnErrorListener at all, will
	 * cause the OnCompletionListener to be called.
	 */
	override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
		LogUtils.log("Error--what = " + what + ",extra = " + extra)
		// Returning true keeps onCompletion from running after an error, so the UI is not reset
		// here. A pending UPDATE_DELAY still fires the timeout.
		return true
	}

	/**
	 * Called to communicate media framework status or warning messages during playback.
	 * @param mediaPlayer The player the message pertains to.
	 * @param what The type of information or warning.
	 * @param extra extra code specific to the info.
	 */
	override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
		return false
	}

	/**
	 * Called when the 【MediaPlayer】 is ready to play content.
	 * @param mediaPlayer The MediaPlayer that is ready for playback.
	 */
	override fun onPrepared(mediaPlayer: MediaPlayer) {
		//开始播放
		mediaPlayer.start()
		changeHandleButton(STATUS_PLAYING)
		// Preparing finished, so the load timeout check is cancelled, with or without bound views.
		mHandler.removeMessages(UPDATE_DELAY)
		// A non-null tvDuration means the three-argument setCurrentDataSource bound all four views
		// together, which the !! calls below rely on.
		if (tvDuration != null) {
			tvDuration!!.visibility = View.VISIBLE
			mDuration = mediaPlayer.duration
			// Whole seconds, truncated: 65432 ms shows "65″".
			tvDuration!!.text = (mediaPlayer.duration / 1000).toString() + "″"
			tvCurrentPosition!!.visibility = View.VISIBLE
			progressBar!!.max = mDuration
			mHandler.sendEmptyMessage(UPDATE_PROGRESS)
		}

	}

	/**
	 * Called to indicate the completion of a seek operation.
	 * @param mediaPlayer The MediaPlayer that issued the seek operation.
	 */
	override fun onSeekComplete(mediaPlayer: MediaPlayer) {

	}

	/**
	 * Called to indicate the video size 【width】 and 【height】 of the loaded content.
	 * @param mediaPlayer the MediaPlayer associated with this callback
	 * @param width the width (in pixels) of the video
	 * @param height the height (in pixels) of the video
	 */
	override fun onVideoSizeChanged(mediaPlayer: MediaPlayer, width: Int, height: Int) {

	}

	//获取当前播放位置，毫秒
	val currentPosition: Long
		get() = mediaPlayer!!.currentPosition.toLong()

	/**
	 * This and the members below throw if no player exists; call them only between
	 * setCurrentDataSource and release.
	 */
	val duration: Long
		get() = mediaPlayer!!.duration.toLong()

	fun isPlaying(): Boolean {
		return mediaPlayer!!.isPlaying
	}

	private val mHandler = object : Handler() {

		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			when (msg.what) {

				// Polls every 100 ms and stops re-posting as soon as the player is not playing, so
				// resuming must post UPDATE_PROGRESS again, as handle() does.
				UPDATE_PROGRESS -> {
					if (mediaPlayer == null || !mediaPlayer!!.isPlaying) {
						return
					}
					progressBar!!.progress = mediaPlayer!!.currentPosition
					tvCurrentPosition!!.text = (progressBar!!.progress / 1000).toString() + "″"
					sendEmptyMessageDelayed(UPDATE_PROGRESS, 100)
				}
				UPDATE_DELAY -> {
					// Timeout counts from start, set when prepare() queues this check. With maxDelay
					// 10000 and a 1000 ms recheck, playback is abandoned about 10 to 11 s after the
					// request if onPrepared has not cancelled this message.
					if (System.currentTimeMillis() - start >= maxDelay) {
						if (itemView != null) {
							Toast.makeText(itemView!!.context, "播放超时，请稍后再试！", Toast.LENGTH_SHORT).show()
						}
						stop()
						removeMessages(UPDATE_DELAY)
						return
					}

					sendEmptyMessageDelayed(UPDATE_DELAY, 1000)
				}
			}
		}
	}

	/**
	 * 改变状态
	 */
	private fun changeHandleButton(status: Int) {
		if (handleImage != null) {
			// Clicks are disabled while loading, so the button cannot toggle a player that is
			// still preparing.
			if (status == STATUS_LOADING) {//加载中
				Glide.with(handleImage!!.context).load(R.drawable.loading_more).asGif().into(handleImage!!)
				handleImage!!.isClickable = false
			} else if (status == STATUS_PLAYING) {//播放中
				Glide.with(handleImage!!.context).load(R.mipmap.ic_audio_pause).into(handleImage!!)
				handleImage!!.isClickable = true
				// The listener is called with an empty string each time playback starts or
				// resumes.
				mPlayListener("")
			} else if (status == STATUS_PAUSE) {//暂停
				Glide.with(handleImage!!.context).load(R.mipmap.ic_audio_play).into(handleImage!!)
				handleImage!!.isClickable = true
			}
		}
	}

	private fun handle() {
		LogUtils.log("handle...")
		val status: Int
		if (mediaPlayer != null) {
			if (mediaPlayer!!.isPlaying) {
				mHandler.removeMessages(UPDATE_PROGRESS)
				mediaPlayer!!.pause()
				status = STATUS_PAUSE
			} else {
				// The delayed post lets start() run before the first progress check sees
				// isPlaying.
				mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 100)
				mediaPlayer!!.start()
				status = STATUS_PLAYING
			}
			changeHandleButton(status)
		}
	}

	private fun prepare() {
		try {
			mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC) //设置流去流音频
			mediaPlayer!!.setLooping(false)//设置为不循环播放
			mediaPlayer!!.setOnPreparedListener(this)//设置MediaPlayer就绪监听事件
			mediaPlayer!!.setOnCompletionListener(this)//设置播放完毕监听事件
			mediaPlayer!!.setOnBufferingUpdateListener(this)
			mediaPlayer!!.setScreenOnWhilePlaying(true)//设置在播放时保持屏幕高亮显示

			mediaPlayer!!.setOnSeekCompleteListener(this)
			mediaPlayer!!.setOnErrorListener(this)//如果发生错误 监听事件
			mediaPlayer!!.setOnInfoListener(this)
			mediaPlayer!!.setOnVideoSizeChangedListener(this)  //视频大小监听器
			// 通过反射调用 setDataSource(String, Map)
			val method = MediaPlayer::class.java.getDeclaredMethod("setDataSource", String::class.java, MutableMap::class.java)
			// Headers are passed as null.
			method.invoke(this.mediaPlayer, currentDataSource, null)
			mediaPlayer!!.prepareAsync()//异步加载url 准备
			changeHandleButton(STATUS_LOADING)
			start = System.currentTimeMillis()
			mHandler.sendEmptyMessage(UPDATE_DELAY)
		} catch (e: Exception) {
			// A failure is printed and the player released, so the next request prepares anew.
			e.printStackTrace()
			release()
		}
	}

	/**
	 * 跳转到指定的时间点
	 * @param msec 时间点
	 */
	private fun seekTo(msec: Long) {
		// Values above Int.MAX_VALUE wrap when converted.
		mediaPlayer!!.seekTo(msec.toInt())
	}

	/**
	 * 调节播放的音量，重设音量
	 * @param leftVolume 左部分开始音量 值范围[0,1]
	 * @param rightVolume 右部分开始的音量 值范围[0,1]
	 */
	private fun setVolume(leftVolume: Float, rightVolume: Float) {
		mediaPlayer!!.setVolume(leftVolume, rightVolume)
	}

	private fun setSurface(surface: Surface) {
		mediaPlayer!!.setSurface(surface)
	}

	fun release() {
		LogUtils.log("release...")
		if (mediaPlayer != null) {
			mHandler.removeMessages(UPDATE_PROGRESS)
			mHandler.removeMessages(UPDATE_DELAY)
			// Handler messages are removed first so no queued update touches a released player.
			mediaPlayer!!.reset()
			mediaPlayer!!.release()
			mediaPlayer = null
			currentDataSource = ""
			currentPos = -1
			// View references are dropped so a later callback cannot update a view now showing
			// another item.
			itemView = null
			if (tvDuration != null) {
				tvDuration!!.visibility = View.INVISIBLE
				tvDuration!!.text = ""
				tvCurrentPosition!!.visibility = View.INVISIBLE
				tvCurrentPosition!!.text = ""
			}

			tvCurrentPosition = null
			tvDuration = null
			if (progressBar != null) {
				progressBar!!.progress = 0
			}

			progressBar = null
			// The icon is reset to play before handleImage is cleared, since changeHandleButton
			// needs it.
			if (handleImage != null) {
				changeHandleButton(STATUS_PAUSE)
			}

			handleImage = null
		}
	}

	fun setPlayListener(listener: (String) -> Unit) {
		mPlayListener = listener
	}

	fun setCurrentDataSource(dataSource: String) {
		LogUtils.log("setCurrentDataSource...")
		if (TextUtils.isEmpty(currentDataSource)) {
			currentDataSource = dataSource
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer()
				prepare()
			}
		} else {
			if (currentDataSource == dataSource) {
				handle()
			} else {
				stop()
				currentDataSource = ""
				setCurrentDataSource(dataSource)
			}
		}
	}


	fun setCurrentDataSource(dataSource: String, currentPos: Int) {
		LogUtils.log("setCurrentDataSource...")
		if (TextUtils.isEmpty(currentDataSource)) {
			currentDataSource = dataSource
			this.currentPos = currentPos
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer()
				prepare()
			}
		} else {
			// Only the position is compared here, not dataSource.
			if (this.currentPos == currentPos) {
				handle()
			} else {
				stop()
				currentDataSource = ""
				this.currentPos = -1
				setCurrentDataSource(dataSource, currentPos)
			}
		}
	}

	/**
	 * Same position toggles pause and resume on the current player. A new position calls stop(),
	 * which (when a player exists) releases it and clears currentDataSource and currentPos, so the
	 * recursive call takes the first branch and binds the new item's views.
	 */
	fun setCurrentDataSource(dataSource: String, currentPos: Int, view: View) {
		start = System.currentTimeMillis()
		LogUtils.log(
			"currentSource=" + currentDataSource + ",curPos=" + this.currentPos +
				",dataSource=" + dataSource + ",position=" + currentPos + ".")
		if (TextUtils.isEmpty(currentDataSource)) {
			currentDataSource = dataSource
			this.currentPos = currentPos
			itemView = view
			progressBar = view.findViewById<View>(R.id.pb_audio1) as ProgressBar
			tvDuration = view.findViewById<View>(R.id.tv_audio_duration1) as TextView
			tvCurrentPosition = view.findViewById<View>(R.id.tv_audio_duration_current1) as TextView
			handleImage = view.findViewById<View>(R.id.iv_start_audio1) as ImageView
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer()
				prepare()
			}
		} else {
			if (this.currentPos == currentPos) {
				handle()
			} else {
				stop()
				setCurrentDataSource(dataSource, currentPos, view)
			}
		}
	}

	fun stop() {
		LogUtils.log("stop...")
		if (mediaPlayer != null) {
			if (mediaPlayer!!.isPlaying) {
				mediaPlayer!!.stop()
			}
			release()
		}
	}
}
