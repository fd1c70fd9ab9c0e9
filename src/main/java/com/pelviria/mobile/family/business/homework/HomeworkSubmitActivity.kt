/*
 * Screen for submitting a homework answer. It shows the assignment title and content from the
 * "bean" extra and collects text, pictures, voice and video through the MediaInputActivity base.
 * submit sends everything to the presenter in one call. On success submitHomeworkSuc posts
 * HomeworkEvent(true) on the default EventBus, shows a toast and finishes. The list and detail
 * callbacks of the shared view contract are left empty here.
 */
package com.pelviria.mobile.family.business.homework

import android.view.View
import com.fendaria.edu.library.util.toast
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.MediaInputActivity
import com.pelviria.mobile.family.domain.HomeworkDetail1
import com.pelviria.mobile.family.domain.HomeworkInfo1
import kotlinx.android.synthetic.main.activity_homework_submit.*
import org.greenrobot.eventbus.EventBus

/**
 * 提交亲子作业：文字、图片、语音、小视频，成功后通知作业列表刷新
 */
class HomeworkSubmitActivity : MediaInputActivity<HomeworkContract.HomeworkView, HomeworkPresenterImpl>(), HomeworkContract.HomeworkView {

    var homework_id = ""

    override fun initPresenter(): HomeworkPresenterImpl = HomeworkPresenterImpl()

    override fun getContentViewId(): Int = R.layout.activity_homework_submit

    override fun initData() {
    }

    override fun initView() {
        setToolBarCenterTitle("提交作业")
        setToolBarRightText("提交", View.OnClickListener { submit() })

        // getStringExtra gives null for a missing extra, and the !! turns that into an exception
        // when the screen opens, before any submit.
        homework_id = intent.getStringExtra("homework_id")!!
        // 作业要求显示在上方
        val bean = intent.getSerializableExtra("bean") as HomeworkInfo1
        tv_title.text = bean.homeworkDetail.title
        tv_content.text = bean.homeworkDetail.content

        // Same factory shape as the growth screen, but it builds PhotoSelectorAdapter1 on
        // pic_selector's dataList.
        initMediaInput { onClick, onDelete -> PhotoSelectorAdapter1(pic_selector.dataList, onClick, false, onDelete, true) }
    }

    /**
     * 校验后提交；有图片、语音或视频时先上传文件
     */
    private fun submit() {
        val content = et_content.text.toString().trim()
        // Rejected only when all four inputs are empty; a voice recording alone, for example, is
        // enough to submit.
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
}
