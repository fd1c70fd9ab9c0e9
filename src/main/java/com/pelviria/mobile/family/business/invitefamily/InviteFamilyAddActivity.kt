/*
 * Screen for inviting one family member by name, relation and phone. It implements the full
 * InviteFamilyView contract, and the callbacks it has no use for are left empty. Submit validates
 * the inputs and asks the presenter to create the invite. On success, an InviteFamilyEvent is
 * posted on EventBus and a dialog offers to send an SMS. After the SMS is sent, a second dialog
 * closes the screen from either button.
 */
package com.pelviria.mobile.family.business.invitefamily

import android.graphics.Color
import android.text.Editable
import android.view.View
import android.widget.Toast
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.fendaria.edu.library.base.BaseMvpActivity
import com.fendaria.edu.library.http.XcError
import com.fendaria.edu.library.listener.DialogClickListener
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.InviteFamily
import com.pelviria.mobile.family.ui.CommonDialog
import kotlinx.android.synthetic.main.activity_invite_family_add.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColorResource

class InviteFamilyAddActivity : BaseMvpActivity<InviteFamilyContract.InviteFamilyView, InviteFamilyPresenterImpl>(), InviteFamilyContract.InviteFamilyView {
    /**
     * Holds the id from relationIdList, not the label. It stays empty until the picker is used,
     * which blocks submit.
     */
    private var relation: String = ""
    private var mTypePicker: OptionsPickerView<String>? = null
    /**
     * relationStrList and relationIdList are parallel: one picker index reads both, so index 2
     * gives label 爷爷 and id "3". Their lengths must stay equal.
     */
    private val relationStrList = arrayOf("父亲", "母亲", "爷爷", "奶奶", "外公", "外婆")
    private val relationIdList = arrayOf("1", "2", "3", "4", "5", "6")
    private var sendSmsDialog: CommonDialog? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_invite_family_add
    }


    override fun initPresenter(): InviteFamilyPresenterImpl {
        return InviteFamilyPresenterImpl()
    }

    override fun initData() {

    }

    override fun initView() {
        setToolBarCenterTitle("邀请家人")
        ll_relation.setOnClickListener {
            showTypePicker()
        }
        et_phone.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the error state that showError sets.
                tv_tip.visibility = View.INVISIBLE
                et_phone.textColorResource = R.color.black_333
            }

        })
        btn_submit.setOnClickListener {
            val name = et_name.text.toString()
            // Checks run in the order name, relation, phone, and the first failure picks the toast
            // text. The phone is only checked for being non-empty. That branch returns from the
            // click lambda after calling the presenter, so no toast appears.
            val msg = when {
                name.isEmpty() -> "请输入姓名"
                relation.isEmpty() -> "未选择家长关系"
                et_phone.text.toString().isNotEmpty() -> {
                    mPresenter?.createInviteFamily(et_name.text.toString(), relation, et_phone.text.toString())
                    return@setOnClickListener
                }
                else -> "请输入手机号"
            }
            Toast.makeText(this@InviteFamilyAddActivity, msg, Toast.LENGTH_SHORT).show()

        }
    }

    private fun showTypePicker() {
        // The picker is built once and reused, so it keeps the last selection; the first column
        // starts at index 0.
        if (mTypePicker == null) {
            mTypePicker = OptionsPickerBuilder(this, OnOptionsSelectListener { option1, _, _, _ ->
                tv_relation.text = relationStrList[option1]
                relation = relationIdList[option1]
            }).setSubmitText("确定").setCancelText("取消").setTitleText("请选择关系").setTitleColor(Color.parseColor("#999999"))
                    .setSubmitColor(Color.parseColor("#ff857e")).setCancelColor(Color.parseColor("#999999")).setLabels("", "", "")
                    .setCyclic(false, false, false)
                    .setSelectOptions(0, 1, 1).build()
            mTypePicker?.setPicker(relationStrList.toList())
        }
        mTypePicker?.show()
        LogUtils.hideKeyboard(this)
    }

    override fun setList(list: List<InviteFamily>) {

    }

    override fun createInviteFamilySuc() {
        // The event is posted before the dialog opens, so subscribers hear of the new invite even
        // if the user declines the SMS.
        EventBus.getDefault().post(InviteFamilyEvent(true))
        showSendSmsDialog()
    }

    private fun showSendSmsDialog() {
        // The dialog is built once, and its message reads tv_relation and et_phone at that moment.
        // The left button finishes the screen without sending. The right button asks the presenter
        // to send to the entered phone, and sendSmsSuc then dismisses the dialog.
        if (sendSmsDialog == null) {
            sendSmsDialog = CommonDialog("邀请成功", "${tv_relation.text}帐号：${et_phone.text}\n是否发送短信提醒？", "否", "是", listener = object : DialogClickListener() {
                override fun onLeftClick() {
                    finish()
                }

                override fun onRightClick() {
                    mPresenter?.sendSms(et_phone.text.toString())
                }
            }, isAutoDismissRight = false)


        }
        sendSmsDialog?.show(supportFragmentManager, "mSmsSendSucDialog")
    }

    override fun confirmPhoneSuc() {
    }

    override fun unbindInviteFamilySuc() {

    }

    override fun sendUnbindCodeSuc() {

    }

    override fun sendSmsSuc() {
        sendSmsDialog?.dismiss()
        // Both buttons finish the activity, so the flow ends here either way.
        InviteFamilySmsSendSucDialog(object : DialogClickListener() {
            override fun onLeftClick() {
                finish()
            }

            override fun onRightClick() {
                finish()
            }
        }).show(supportFragmentManager, "mSmsSendSucDialog")

    }

    override fun showError(xcError: XcError) {
        // Only code 2001 is handled, and other errors are ignored here. The red text stays until
        // the next edit to et_phone.
        when (xcError.code) {
            2001 -> {
                tv_tip.visibility = View.VISIBLE
                et_phone.setTextColor(Color.parseColor("#FC3939"))

            }
        }
    }

}
