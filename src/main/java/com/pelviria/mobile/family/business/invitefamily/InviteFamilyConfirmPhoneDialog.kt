/*
 * Asks the user to confirm a family member's phone number by typing its middle four digits.
 * setNameAndRelation and setPhone must be called before onStart, which builds the title and splits
 * the phone into a visible prefix and suffix. When four characters are entered, the prefix, the
 * typed digits and the suffix are joined and passed to the constructor's callback.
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
import android.widget.TextView
import com.tuo.customview.VerificationCodeView
import com.pelviria.mobile.family.R

@SuppressLint("ValidFragment")
class InviteFamilyConfirmPhoneDialog(val mListener: (String) -> Unit) : androidx.fragment.app.DialogFragment() {
    private var icv: VerificationCodeView? = null
    private var tv_left: TextView? = null
    private var tv_right: TextView? = null
    private var tv_title: TextView? = null
    private var centerStr: String = ""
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
        val rootView = inflater.inflate(R.layout.dialog_invite_family_confirm_phone, container)

        tv_title = rootView.findViewById(R.id.tv_title)
        tv_left = rootView.findViewById(R.id.tv_left)
        tv_right = rootView.findViewById(R.id.tv_right)
        icv = rootView.findViewById(R.id.icv)

        icv?.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                // The typed digits go between the shown prefix and suffix, so with phone
                // 13812345678 and input 1234 the callback receives 13812345678. Any other length
                // does nothing.
                val cs = icv!!.inputContent!!
                if (cs.length == 4)
                    mListener("${tv_left?.text}$cs${tv_right?.text}")
            }

            override fun deleteContent() {
            }

        })
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Makes the window full width and content height with no decor padding. The edited
        // attributes are assigned back so the window applies them.
        dialog!!.window!!.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val lp = dialog!!.window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog!!.window!!.attributes = lp
        val sp = SpannableString("$relation-\n${name}手机号中间四位")
        // The span end counts the relation, the dash, the newline and the name. With a 2-character
        // relation and a 3-character name it colours indices 0 to 6 and leaves the trailing prompt
        // uncoloured.
        sp.setSpan(
            ForegroundColorSpan(Color.parseColor("#ff857e")),
            0,
            relation.length + 1 + name.length + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_title?.text = sp
        // phone needs at least 7 characters or substring throws. The prefix is its first three
        // characters and the suffix is everything from index 7.
        tv_left?.text = phone.substring(0, 3)
        tv_right?.text = phone.substring(7)
        centerStr = phone.substring(3, 7)
    }

    fun setNameAndRelation(name: String, relation: String) {
        this.relation = relation
        this.name = name
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }
}
