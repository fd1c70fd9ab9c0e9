package com.pelviria.mobile.family.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fendaria.edu.library.listener.DialogListener
import com.pelviria.mobile.family.R

/**
 * Every argument has a default, so a caller may pass only content and still get both buttons with
 * their default labels, and the system can recreate the fragment.
 */
@SuppressLint("ValidFragment")
class CommonDialog(private val title: String = "提示",
                   private val content: String = "", private val leftStr: String = "取消",
                   private val rightStr: String = "确定", private val listener: DialogListener? = null,
                   private var isAutoDismissRight: Boolean = true) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        // A recreated dialog has lost its texts and listener, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_common, container)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val btnLeft: Button = view.findViewById(R.id.btn_left)
        val btnRight: Button = view.findViewById(R.id.btn_right)
        // An explicitly empty title falls back to the same "提示" text as the default, so the title
        // row never shows blank.
        tvTitle.text = if (title.isEmpty()) {
            "提示"
        } else {
            title
        }
        tvContent.text = content
        btnLeft.text = leftStr
        btnRight.text = rightStr
        // The left button always closes the dialog, after the listener has run.
        btnLeft.setOnClickListener {
            listener?.onLeftClick()
            dismiss()
        }

        btnRight.setOnClickListener {
            listener?.onRightClick()
            // When isAutoDismissRight is false, the right button leaves the dialog open, and the
            // listener must call dismiss itself (for example, after checking input).
            if (isAutoDismissRight) {
                dismiss()
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // The window is styled here, once the dialog exists, replacing the default background with
        // R.mipmap.ic_tran.
        dialog!!.window!!.setBackgroundDrawableResource(R.mipmap.ic_tran)
        val windowParams = dialog!!.window!!.attributes
        // The dialog spans the full width and is as tall as its content.
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Zero decor padding lets the full-width layout actually reach the screen edges.
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog!!.window!!.attributes = windowParams
    }

}
