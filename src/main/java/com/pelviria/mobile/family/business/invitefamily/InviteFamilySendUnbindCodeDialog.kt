/*
 * Shows the phone number an unbind code was sent to and collects that four-digit code.
 * setNameAndRelation and setPhone must be called before onStart, which builds the title and the
 * coloured member label from them. Unlike the confirm-phone dialog, nothing fires when input
 * completes. The confirm button checks the code and either passes it to the constructor's callback
 * or shows a prompt, and the cancel icon dismisses the dialog.
 */
package com.pelviria.mobile.family.business.invitefamily

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tuo.customview.VerificationCodeView
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R

@SuppressLint("ValidFragment")
class InviteFamilySendUnbindCodeDialog(val mListener: (String) -> Unit) : androidx.fragment.app.DialogFragment() {
    private var icv: VerificationCodeView? = null
    private var tv_title: TextView? = null
    private var tv_content: TextView? = null
    private var relation: String = ""
    private var name: String = ""
    private var phone: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_invite_family_sms_unbind, container)
        tv_title = rootView.findViewById(R.id.tv_title)
        tv_content = rootView.findViewById(R.id.tv_content)
        icv = rootView.findViewById(R.id.icv)

        rootView.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }

        // The dialog stays open after a valid code, so closing it is left to whoever owns the
        // callback.
        rootView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val code = icv!!.inputContent!!
            // Exactly four characters are required. Any other length shows a prompt asking for a
            // 4-digit code.
            if (code.length == 4)
                mListener(code)
            else
                LogUtils.showMessage(this, "请输入4位验证码")
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Uses the same window setup as the confirm-phone dialog: full width, content height and
        // no decor padding.
        dialog!!.window!!.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val lp = dialog!!.window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog!!.window!!.attributes = lp


        tv_title?.text = "我们已经向手机号${phone}发送了验证码"

        val sp = SpannableString("$relation-\n${name}")
        // Here the span runs to sp.length, so the relation, dash, newline and name are all
        // coloured.
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff857e")),
            0,
            sp.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_content?.text = sp
    }

    fun setNameAndRelation(name: String, relation: String) {
        this.relation = relation
        this.name = name
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }
}
