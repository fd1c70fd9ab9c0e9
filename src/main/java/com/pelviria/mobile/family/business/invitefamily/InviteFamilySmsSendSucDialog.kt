/*
 * Shows a one-button confirmation dialog after an invite SMS is sent, where the button reports the
 * click to an optional listener and then dismisses the dialog. onCreate drops the title bar,
 * onCreateView wires the button, and onStart sizes the window to full width with wrapped height.
 */
package com.pelviria.mobile.family.business.invitefamily

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.fendaria.edu.library.listener.DialogClickListener
import com.pelviria.mobile.family.R

@SuppressLint("ValidFragment")
class InviteFamilySmsSendSucDialog(val mListener: DialogClickListener? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_invite_family_sms_send_suc, container)

        view.findViewById<Button>(R.id.btn_right).setOnClickListener {
            mListener?.onRightClick()
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Sizing happens here because the dialog window exists by onStart, and clearing the decor
        // padding lets MATCH_PARENT reach the screen edges.
        dialog!!.window!!.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val dm = dialog!!.window!!.attributes
        dm.width = ViewGroup.LayoutParams.MATCH_PARENT
        dm.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog!!.window!!.attributes = dm
    }
}
