/*
 * Screen for publishing a growth-log entry whose form depends on the "type" extra: 0 is text and
 * pictures, 1 is pictures and voice, and any other value is short video with text. initView reads
 * the type once, titles the toolbar and shows only the matching inputs. Picture list, audioPath,
 * videoPath and coverPath come from the MediaInputActivity base. The toolbar's right-hand button
 * runs release, which validates the inputs for the type and hands them to the presenter; the
 * presenter's uploadOk callback closes the screen with RESULT_OK.
 */
package com.pelviria.mobile.family.business.growth

import android.app.Activity
import android.view.View
import com.fendaria.edu.library.prefs.PreferencesHelper
import com.fendaria.edu.library.util.toast
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.MediaInputActivity
import com.pelviria.mobile.family.constants.SharedConstants
import com.pelviria.mobile.family.ui.pictures.PhotoSelectorAdapter
import kotlinx.android.synthetic.main.activity_release.*

/**
 * 发布成长日志，type：0 图文，1 图音，2 小视频。发布成功后以 RESULT_OK 返回成长页
 */
class ReleaseActivity : MediaInputActivity<ReleaseContract.IReleaseView, ReleasePresenterImpl>(), ReleaseContract.IReleaseView {

    // Stays 0 until initView reads the extra. Both initView and release treat every value other
    // than 0 and 1 as video.
    private var type = 0

    override fun initPresenter(): ReleasePresenterImpl = ReleasePresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_release

    override fun initData() {
    }

    override fun initView() {
        // A missing extra gives 0, so the screen falls back to text and pictures.
        type = intent.getIntExtra("type", 0)
        setToolBarCenterTitle(when (type) {
            0 -> "图文"
            1 -> "图音"
            else -> "小视频"
        })
        setToolBarRightText("发布", View.OnClickListener { release() })

        // 图文、小视频有文字；图文、图音有图片；图音有语音；小视频有视频
        et_content.visibility = if (type == 1) View.GONE else View.VISIBLE
        pic_selector.visibility = if (type == 2) View.GONE else View.VISIBLE
        tv_voice.visibility = if (type == 1) View.VISIBLE else View.GONE
        iv_video.visibility = if (type == 2) View.VISIBLE else View.GONE

        // 换上带删除回调的适配器，点击加号打开相册
        initMediaInput { onClick, onDelete -> PhotoSelectorAdapter(pic_selector.dataList, onClick, false, onDelete, true) }
    }

    /**
     * 校验后上传并发布
     */
    private fun release() {
        // The test shows getString returns "" for a key never stored, so babyId is empty rather
        // than null when no student is saved.
        val babyId = PreferencesHelper.getInstance().getString(SharedConstants.STUDENT_ID)
        val content = et_content.text.toString().trim()
        when (type) {
            0 -> {
                // Text alone or pictures alone is enough; the entry is rejected only when both are
                // empty.
                if (content.isEmpty() && pic_selector.dataList.isEmpty()) {
                    toast(this, "请输入内容或选择图片！")
                    return
                }
                mPresenter?.uploadImageFiles(babyId, content, pic_selector.dataList)
            }
            1 -> {
                // Voice is required here, pictures may be empty, and the text field is hidden for
                // this type, so content is not passed on.
                if (audioPath.isEmpty()) {
                    toast(this, "请先录制语音！")
                    return
                }
                mPresenter?.uploadAudioFiles(babyId, pic_selector.dataList, audioPath)
            }
            else -> {
                // Video is required; coverPath is passed as it stands, and the text may be empty.
                if (videoPath.isEmpty()) {
                    toast(this, "请先录制小视频！")
                    return
                }
                mPresenter?.uploadVideoFiles(babyId, content, videoPath, coverPath)
            }
        }
    }

    override fun uploadOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
