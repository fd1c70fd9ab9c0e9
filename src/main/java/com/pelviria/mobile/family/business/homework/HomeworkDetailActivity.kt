/*
 * Shows one homework item: the task as published and the parent's submission, both taken from a
 * HomeworkInfo1 passed in the launching intent. initView reads the intent extras and calls
 * setHomeworkDetail directly, which fills both sections and shows each image, video or audio block
 * only when its string is non-empty. Two audio players are wired so that starting either one stops
 * the other. Opening the image album or the video player stops both players, and so does onPause.
 */
package com.pelviria.mobile.family.business.homework

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BaseMvpActivity
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.AlbumActivity
import com.pelviria.mobile.family.business.common.CustomAudioPlayer
import com.pelviria.mobile.family.business.common.SubmitAudioPlayer
import com.pelviria.mobile.family.business.common.CustomVideoPlayer
import com.pelviria.mobile.family.business.growth.GrowthImageAdapter
import com.pelviria.mobile.family.domain.HomeworkDetail1
import com.pelviria.mobile.family.domain.HomeworkInfo1

import kotlinx.android.synthetic.main.activity_homework_detail.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * 亲子作业Activity
 */
class HomeworkDetailActivity : BaseMvpActivity<HomeworkContract.HomeworkView, HomeworkPresenterImpl>(), HomeworkContract.HomeworkView {
    /**
     * Set in initView from the "bean" extra with a non-null cast, so the screen fails to start if
     * that extra is absent or is not a HomeworkInfo1.
     */
    lateinit var mBean : HomeworkInfo1

    /**
     * Filled from the "homework_id" intent extra in initView.
     */
    var homework_id = ""
    /**
     * Plays the published homework's voice clip.
     */
    private val audioPlayer = CustomAudioPlayer()
    /**
     * Plays the parent's submitted voice clip.
     */
    private val submitAudioPlayer = SubmitAudioPlayer()

    /**
     * Left empty: all setup happens in initView, from intent extras.
     */
    override fun initData() {

    }

    override fun initPresenter(): HomeworkPresenterImpl = HomeworkPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_homework_detail

    override fun initView() {
        setToolBarCenterTitle("亲子作业")

        homework_id = intent.getStringExtra("homework_id")
        mBean  = intent.getSerializableExtra("bean") as HomeworkInfo1
        setHomeworkDetail(mBean)
        // Each player's play listener stops the other player, so at most one clip plays at a time.
        audioPlayer.setPlayListener { submitAudioPlayer.stop() }
        submitAudioPlayer.setPlayListener { audioPlayer.stop() }
    }

    /**
     * No-op here, because this screen shows a single item.
     */
    override fun setHomeworkList(list: MutableList<HomeworkDetail1>) {

    }

    /**
     * Fills the published section, then the submission section. Media views whose source string is
     * empty are not touched, so they keep whatever visibility the layout gives them.
     */
    @SuppressLint("SetTextI18n")
    override fun setHomeworkDetail(homeworkInfo: HomeworkInfo1) {
        //作业详情
        homeworkInfo.homeworkDetail.apply {
            LogUtils.loadAvatar(this@HomeworkDetailActivity,publishImage,iv_face)
            tv_publish_name.text = "发布人：$publishName"
            tv_publish_time.text = publishTime
            tv_title.text = title
            tv_content.text = content

            //图片
            if (images.isNotEmpty()){
                rv_imgs.visibility = View.VISIBLE
                // Example: "a.jpg,b.jpg" gives two paths. Splitting a non-empty string always
                // yields at least one element, so the grid here always gets 3 columns.
                val list = images.split(",").toMutableList()
                val select = if (list.isEmpty()) 0 else 3
                rv_imgs.layoutManager = GridLayoutManager(this@HomeworkDetailActivity,select)
                // The adapter calls this lambda with the tapped path as its third argument.
                // AlbumActivity receives {"currentImg": path, "totalImg": [all paths]} as a JSON
                // string.
                rv_imgs.adapter = GrowthImageAdapter(list,{_,_,path->
                    val obj = JSONObject()
                    obj.put("currentImg",path)
                    obj.put("totalImg",JSONArray(list))
                    val intent = Intent(this@HomeworkDetailActivity,AlbumActivity::class.java)
                    intent.putExtra("albumInfo",obj.toString())
                    startActivity(intent)
                    stopPlayer()
                },0)
                rv_imgs.isFocusable = false
            }

            //视频
            if (video.isNotEmpty()){
                cv_video.visibility = View.VISIBLE
                LogUtils.loadImage(this@HomeworkDetailActivity,videoCover,iv_video)
                cv_video.setOnClickListener {
                    startPlayerActivity(video,videoCover,iv_video)
                    stopPlayer()
                }
            }

            //音频
            if (voice.isNotEmpty()){
                cv_audio.visibility = View.VISIBLE
                cv_audio.findViewById<View>(R.id.ivStart).setOnClickListener {
                    // The homework's voice clip always uses audioPlayer, and the parent's clip
                    // uses submitAudioPlayer, so each stop only affects its own card.
                    audioPlayer.setCurrentDataSource(voice,0,cv_audio)
                }
            }
        }

        //家长提交
        homeworkInfo.submitDetail.apply {
            LogUtils.loadAvatar(this@HomeworkDetailActivity,studentPicture,iv_student_face)
            tv_student_name.text = studentName
            tv_patriarch_name.text = "家长：$patriarchName"
            tv_submit_time.text = submitDate
            tv_submit_content.text = content

            //图片
            if (images.isNotEmpty()){
                rv_imgs_submit.visibility = View.VISIBLE
                val list = images.split(",").toMutableList()
                val select = if (list.isEmpty()) 0 else 3
                rv_imgs_submit.layoutManager = GridLayoutManager(this@HomeworkDetailActivity,select)
                rv_imgs_submit.adapter = GrowthImageAdapter(list,{_,_,path->
                    val obj = JSONObject()
                    obj.put("currentImg",path)
                    obj.put("totalImg",JSONArray(list))
                    val intent = Intent(this@HomeworkDetailActivity,AlbumActivity::class.java)
                    intent.putExtra("albumInfo",obj.toString())
                    startActivity(intent)
                    stopPlayer()
                },0)
                rv_imgs_submit.isFocusable = false
            }

            //视频
            if (video.isNotEmpty()){
                cv_video_submit.visibility = View.VISIBLE
                LogUtils.loadImage(this@HomeworkDetailActivity,videoCover,iv_video_submit)
                cv_video_submit.setOnClickListener {
                    startPlayerActivity(video,videoCover,iv_video_submit)
                    stopPlayer()
                }
            }

            //音频
            if (voice.isNotEmpty()){
                cv_audio_submit.visibility = View.VISIBLE
                cv_audio_submit.findViewById<View>(R.id.iv_start_audio1).setOnClickListener {
                    submitAudioPlayer.setCurrentDataSource(voice,0,cv_audio_submit)
                }
            }

            //老师-评语
            if (auditMsg.isNotEmpty()){
                cv_bottom_submit.visibility = View.VISIBLE
                tv_appraise_name.text = "${homeworkInfo.homeworkDetail.publishName}老师评价："
                tv_appraise_content.text = auditMsg
                tv_appraise_time.text = auditDate
            }

        }

    }

    /**
     * No-op here, because this screen never submits anything.
     */
    override fun submitHomeworkSuc() {

    }

    /**
     * 播放视频
     */
    private fun startPlayerActivity(videoPath:String,cover:String,view:View){
        val intent = Intent(this,CustomVideoPlayer::class.java)
        intent.putExtra("videoPath",videoPath)
        intent.putExtra("cover",cover)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            val bundle = ActivityOptions.makeSceneTransitionAnimation(this,view,"sharedVideo").toBundle()
            startActivity(intent,bundle)
        }else{
            startActivity(intent)
        }

        stopPlayer()
    }

    /**
     * 停止音频
     */
    private fun stopPlayer(){
        audioPlayer.stop()
        submitAudioPlayer.stop()
    }

    /**
     * Audio stops whenever the screen leaves the foreground, including when the album or video
     * activity covers it.
     */
    override fun onPause() {
        super.onPause()
        stopPlayer()
    }

}
