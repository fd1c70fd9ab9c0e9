/*
 * Shows a family member's name in a full-width dialog with one action button. The optional
 * listener is passed to the constructor. setNameAndRelation must be called before onStart, which
 * writes the name into tv_content.
 */
package com.pelviria.mobile.family.business.invitefamily

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelviria.mobile.family.R

@SuppressLint("ValidFragment")
class InviteFamilySmsCannotAccessDialog(val mListener: com.fendaria.edu.library.listener.OnDialogClickListener? = null) : androidx.fragment.app.DialogFragment() {
    var tv_content: TextView? = null
    private var relation: String = ""
    private var name: String = ""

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
        val rootView = inflater.inflate(R.layout.dialog_invite_family_cannot_access, container)
        tv_content = rootView.findViewById(R.id.tv_content)


        // The listener is called before dismiss. With a null listener, the tap only closes the
        // dialog.
        rootView.findViewById<TextView>(R.id.tv_right).setOnClickListener {
            mListener?.onRightClick()
            dismiss()
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Makes the window full width and content height with no decor padding, matching the other
        // invite dialogs.
        dialog!!.window!!.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val lp = dialog!!.window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog!!.window!!.attributes = lp
        // The text is set here rather than in onCreateView, so a name set after the view is
        // created but before the dialog starts still appears.
        tv_content?.text = name
    }

    fun setNameAndRelation(name: String, relation: String) {
        this.relation = relation
        this.name = name
    }
}
