/*
 * Plays one audio source at a time and mirrors its state in a list row's progress bar, time labels
 * and play/pause button. Callers pass a source (optionally with a position and row view) to
 * setCurrentDataSource. The first call creates a MediaPlayer and prepares it asynchronously. A
 * repeat call for the same source or position toggles pause and resume, and a different one stops,
 * releases and starts over. When preparation finishes, playback starts and a handler loop
 * refreshes the progress every 100 ms, while a second handler loop cancels loading after 10
 * seconds. release() drops the player, the bound views and the stored source together.
 */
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
import java.util.Map

class CustomAudioPlayer : MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Both loops run on the looper of the thread that builds this object, and each branch
     * reschedules itself, so a loop ends only when its message code is removed or its guard
     * returns.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UPDATE_PROGRESS -> {
                    if (mediaPlayer == null) {
                        return
                    }
                    if (!mediaPlayer!!.isPlaying) {
                        return
                    }
                    // Progress is in milliseconds and the label is whole seconds by integer
                    // division, e.g. a position of 4500 sets progress 4500 and shows 4″.
                    progressBar!!.progress = mediaPlayer!!.currentPosition
                    tvCurrentPosition!!.text = "" + progressBar!!.progress / 1000 + "″"
                    sendEmptyMessageDelayed(UPDATE_PROGRESS, 100)
                }
                UPDATE_DELAY -> {
                    // The timeout measures from start, set when prepare() queues this check. This
                    // branch is polled once a second, so it fires between 10 and 11 seconds after
                    // the request if preparation has not cancelled it.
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

    private val UPDATE_PROGRESS = 100
    private val UPDATE_DELAY = 101
    /**
     * An empty source means nothing is loaded; the setCurrentDataSource overloads test this to
     * choose between a fresh start and a toggle or switch.
     */
    private var currentDataSource = ""
    /**
     * -1 stands for no list position.
     */
    private var currentPos = -1
    private val STATUS_LOADING = 1
    private val STATUS_PLAYING = 2
    private val STATUS_PAUSE = 3
    /**
     * Load timeout in milliseconds, compared with the time since start.
     */
    private val maxDelay = 10000
    private var mDuration = 0
    private var mediaPlayer: MediaPlayer? = null
    private var itemView: View? = null
    private var tvDuration: TextView? = null
    private var tvCurrentPosition: TextView? = null
    private var progressBar: ProgressBar? = null
    private var handleImage: ImageView? = null
    private var start: Long = 0

    /**
     * Invoked with an empty string on every move into the playing state; the default does nothing.
     */
    private var mPlayListener: (subid: String) -> Unit = {}

    /**
     * Swaps the button icon. While loading it shows an animated GIF and disables clicks, so a tap
     * cannot toggle a player that is not yet prepared; any other status value changes nothing.
     */
    private fun changeHandleButton(status: Int) {
        if (handleImage != null) {
            if (status == STATUS_LOADING) {
                Glide.with(handleImage!!.context).load(R.drawable.loading_more)
                        .asGif().into(handleImage!!)
                handleImage!!.isClickable = false
            } else if (status == STATUS_PLAYING) {
                Glide.with(handleImage!!.context).load(R.mipmap.ic_audio_pause)
                        .into(handleImage!!)
                handleImage!!.isClickable = true
                mPlayListener("")
            } else if (status == STATUS_PAUSE) {
                Glide.with(handleImage!!.context).load(R.mipmap.ic_audio_play)
                        .into(handleImage!!)
                handleImage!!.isClickable = true
            }
        }
    }

    /**
     * Toggles playback. Pausing removes the progress loop first, and resuming queues it 100 ms
     * ahead, so the first tick already sees isPlaying as true.
     */
    private fun handle() {
        LogUtils.log("handle...")
        if (mediaPlayer != null) {
            val status: Int
            if (mediaPlayer!!.isPlaying) {
                mHandler.removeMessages(UPDATE_PROGRESS)
                mediaPlayer!!.pause()
                status = STATUS_PAUSE
            } else {
                mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 100)
                mediaPlayer!!.start()
                status = STATUS_PLAYING
            }
            changeHandleButton(status)
        }
    }

    /**
     * These getters dereference the player directly, so they throw if no source has been set or
     * after release().
     */
    fun getDuration(): Long {
        return mediaPlayer!!.duration.toLong()
    }

    fun getCurrentPosition(): Long {
        return mediaPlayer!!.currentPosition.toLong()
    }

    fun isPlaying(): Boolean {
        return mediaPlayer!!.isPlaying
    }

    /**
     * Callers create mediaPlayer just before this. It registers this object for all callbacks,
     * sets the source, starts async preparation, shows the loading icon and stamps start before
     * the timeout loop begins.
     */
    private fun prepare() {
        try {
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.isLooping = false
            mediaPlayer!!.setOnPreparedListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
            mediaPlayer!!.setScreenOnWhilePlaying(true)
            mediaPlayer!!.setOnSeekCompleteListener(this)
            mediaPlayer!!.setOnErrorListener(this)
            mediaPlayer!!.setOnInfoListener(this)
            mediaPlayer!!.setOnVideoSizeChangedListener(this)
            // setDataSource(String, Map) is called reflectively with no headers
            val method = MediaPlayer::class.java.getDeclaredMethod("setDataSource", String::class.java, Map::class.java)
            method.invoke(mediaPlayer, currentDataSource, null)
            // Returns at once; playback starts later in onPrepared.
            mediaPlayer!!.prepareAsync()
            changeHandleButton(STATUS_LOADING)
            start = System.currentTimeMillis()
            // The first timeout check runs immediately, then once a second.
            mHandler.sendEmptyMessage(UPDATE_DELAY)
        } catch (e: Exception) {
            e.printStackTrace()
            // The source could not be set or prepared; the next tap starts over with a new player.
            release()
        }

    }

    /**
     * The position is narrowed to Int milliseconds.
     */
    private fun seekTo(time: Long) {
        mediaPlayer!!.seekTo(time.toInt())
    }

    private fun setSurface(surface: Surface) {
        mediaPlayer!!.setSurface(surface)
    }


    private fun setVolume(left: Float, right: Float) {
        mediaPlayer!!.setVolume(left, right)
    }

    override fun onBufferingUpdate(mediaPlayer: MediaPlayer, percent: Int) {}

    /**
     * The display resets to the beginning, but the player and source are kept. A later call for
     * the same source or position therefore goes through handle(), and start() replays from the
     * beginning.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        if (tvCurrentPosition != null) {
            tvCurrentPosition!!.text = ""
        }
        if (progressBar != null) {
            progressBar!!.progress = 0
        }
        if (handleImage != null) {
            changeHandleButton(STATUS_PAUSE)
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not follow it with
     * onCompletion.
     */
    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        LogUtils.log("Error--what = $what,extra = $extra")
        return true
    }

    /**
     * Returning false leaves every info event unhandled.
     */
    override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
        changeHandleButton(STATUS_PLAYING)
        // Preparing finished, so the load timeout is cancelled, with or without bound views.
        mHandler.removeMessages(UPDATE_DELAY)
        // Views are bound only by the three-argument overload, and tvDuration stands for all of
        // them. For example, a duration of 65300 ms shows 65″ and sets the bar maximum to 65300.
        if (tvDuration != null) {
            tvDuration!!.visibility = View.VISIBLE
            mDuration = mediaPlayer.duration
            tvDuration!!.text = "${mediaPlayer.duration / 1000}″"
            progressBar!!.max = mDuration
            tvCurrentPosition!!.visibility = View.VISIBLE
            mHandler.sendEmptyMessage(UPDATE_PROGRESS)
        }
    }

    override fun onSeekComplete(mediaPlayer: MediaPlayer) {}

    override fun onVideoSizeChanged(mediaPlayer: MediaPlayer, width: Int, height: Int) {

    }

    /**
     * Does nothing without a player. Otherwise it stops both loops and frees the player, then
     * resets the row's views before dropping them, so the old row is not left showing progress.
     * The pause icon is set while handleImage is still bound.
     */
    fun release() {
        LogUtils.log("release...")
        if (mediaPlayer != null) {
            mHandler.removeMessages(UPDATE_PROGRESS)
            mHandler.removeMessages(UPDATE_DELAY)
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        } else {
            return
        }
        currentDataSource = ""
        currentPos = -1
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
        if (handleImage != null) {
            changeHandleButton(STATUS_PAUSE)
        }
        handleImage = null
    }

    /**
     * Identifies the track by its source string. The same string toggles playback, and a different
     * one stops and recurses with an empty source so that the first branch runs.
     */
    fun setCurrentDataSource(dataSource: String) {
        LogUtils.log("setCurrentDataSource...")
        if (TextUtils.isEmpty(currentDataSource)) {
            this.currentDataSource = dataSource
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                prepare()
            }
        } else {
            if (this.currentDataSource == dataSource) {
                handle()
            } else {
                stop()
                // Clearing here makes the recursive call take the first branch even when stop()
                // found no player to release.
                currentDataSource = ""
                setCurrentDataSource(dataSource)
            }
        }
    }

    /**
     * Identifies the track by list position rather than by string, so the same position toggles
     * playback even if dataSource differs.
     */
    fun setCurrentDataSource(dataSource: String, currentPos: Int) {
        LogUtils.log("setCurrentDataSource...")
        if (TextUtils.isEmpty(currentDataSource)) {
            this.currentDataSource = dataSource
            this.currentPos = currentPos
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                prepare()
            }
        } else {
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
     * Also binds the row's views by their ids and restarts the timeout clock on every call.
     */
    fun setCurrentDataSource(dataSource: String, currentPos: Int, view: View) {
        this.start = System.currentTimeMillis()
        LogUtils.log("currentSource=${this.currentDataSource},curPos=${this.currentPos},dataSource=$dataSource,position=$currentPos.")
        if (TextUtils.isEmpty(currentDataSource)) {
            this.currentDataSource = dataSource
            this.currentPos = currentPos
            this.itemView = view
            progressBar = view.findViewById(R.id.pb_audio)
            tvDuration = view.findViewById(R.id.tv_audio_duration)
            tvCurrentPosition = view.findViewById(R.id.tv_audio_duration_current)
            handleImage = view.findViewById(R.id.iv_play_handle)
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                prepare()
            }
        } else {
            if (this.currentPos == currentPos) {
                handle()
            } else {
                // The recursion relies on stop() reaching release(), which empties
                // currentDataSource so that the new row's views get bound.
                stop()
                setCurrentDataSource(dataSource, currentPos, view)
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setPlayListener(listener: (subid: String) -> Unit) {
        mPlayListener = listener
    }

    /**
     * mediaPlayer.stop() is called only while playing, and release() then resets and frees the
     * player in either case.
     */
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
