/*
 * Shows one check-in photo record with its uploader, name, phone and audit state, and lets the
 * user confirm or reject it. initData asks the presenter for the record, and onDataInit fills the
 * views from it. The tip area and the confirm/reject bar depend on auditStatus. A successful audit
 * posts a MyCheckPhotoEvent on EventBus and then fetches the record again, so the screen redraws
 * with the new status.
 */
package com.pelviria.mobile.family.business.checkpic

import android.graphics.Color
import android.view.View

import com.blankj.utilcode.util.ScreenUtils
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BaseMvpActivity
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.MyCheckInPhoto

import kotlinx.android.synthetic.main.delegate_mycheckpic.*

import org.greenrobot.eventbus.EventBus

class MyCheckPicActivity:BaseMvpActivity<MyCheckPicContract.IMyCheckPicView, MyCheckPicPresenterImpl>(),MyCheckPicContract.IMyCheckPicView{

    /**
     * Runs after the audit request succeeds. It tells other EventBus subscribers about the change,
     * then reloads so the new status and audit time replace the pending view.
     */
    override fun auditSuc() {
        EventBus.getDefault().post(MyCheckPhotoEvent(true))
        mPresenter?.getInfo()
    }

    override fun getContentViewId(): Int =R.layout.delegate_mycheckpic

    override fun initData() {
        mPresenter?.getInfo()
    }

    override fun initPresenter(): MyCheckPicPresenterImpl = MyCheckPicPresenterImpl()

    override fun initView() {
        setToolBarCenterTitle("消息")
        // Sets the image to the screen width for both sides, so the photo shows as a square.
        var params=iv_face.layoutParams
        params.width=ScreenUtils.getScreenWidth()
        params.height=params.width
        iv_face.layoutParams = params
        // "1" confirms and "2" rejects; these are the same codes that onDataInit reads from
        // auditStatus.
        tv_yes.setOnClickListener { mPresenter?.audit("1") }
        tv_no.setOnClickListener { mPresenter?.audit("2") }
    }

    override fun onDataInit(myCheckInPhoto: MyCheckInPhoto) {
        val photo = myCheckInPhoto.checkinPhoto
        LogUtils.loadImage(this@MyCheckPicActivity,photo,iv_face)
        iv_upload_time.text= "上传时间："+myCheckInPhoto.uploadTime
        // Any status other than "0", "1" or "2" leaves the tip views and the bottom bar as they
        // were, and keeps the upload-time label.
        when(myCheckInPhoto.auditStatus){
            "0"->{
                iv_tip.setImageResource(R.drawable.img_check_0)
                tv_tip.setTextColor(resources.getColor(R.color.black_333))
                tv_tip.text="请确认照片是否为本人"
                ll_bottom.visibility=View.VISIBLE
            }
            "1"->{
                // For audited photos, this replaces the upload-time text set just above with the
                // audit time.
                iv_upload_time.text= "生效时间："+myCheckInPhoto.auditTime
                iv_tip.setImageResource(R.drawable.img_check_1)
                tv_tip.setTextColor(resources.getColor(R.color.black_333))
                tv_tip.text="照片已确认,可接送宝宝"
                ll_bottom.visibility=View.GONE
            }
            "2"->{
                iv_upload_time.text= "拒绝时间："+myCheckInPhoto.auditTime
                iv_tip.setImageResource(R.drawable.img_check_2)
                tv_tip.setTextColor(Color.parseColor("#d81e06"))
                tv_tip.text="照片已拒绝，请联系老师重新上传"
                ll_bottom.visibility=View.GONE
            }
        }
        iv_upload_name.text="上传人："+myCheckInPhoto.uploadTeacher
        tv_name.text=myCheckInPhoto.name
        tv_phone.text=myCheckInPhoto.mobile
    }

}
