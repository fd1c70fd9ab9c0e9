/*
 * Bottom dialog fragment offering album or camera. A tap on either row first dismisses the dialog,
 * then passes 0 for album or 1 for camera to the listener given to newInstance. The listener lives
 * only in a field, not in the arguments bundle, so select checks that it is initialized before
 * calling it. Window setup is split in two: title removal and bottom gravity happen in
 * onCreateView, while full width and the cleared background are applied in onStart.
 */
package com.pelviria.mobile.family.business.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelviria.mobile.family.R

/**
 * 选择图片来源的底部弹窗：0 相册，1 拍照
 */
class TakePhotoDialog : DialogFragment() {

    /**
     * Set only by newInstance; a fragment rebuilt by the system has none and skips the callback.
     */
    private lateinit var listener: (Int) -> Unit
    private lateinit var rootView: View

    private fun initView() {
        rootView.findViewById<TextView>(R.id.tv_album).setOnClickListener { select(0) }
        rootView.findViewById<TextView>(R.id.tv_camera).setOnClickListener { select(1) }
        rootView.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
    }

    /**
     * 先关闭弹窗再回调
     */
    private fun select(type: Int) {
        dismiss()
        if (::listener.isInitialized) {
            listener(type)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // R.style.BottomDialog is the theme applied to the dialog window this fragment creates.
        setStyle(STYLE_NORMAL, R.style.BottomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requestWindowFeature has to run before the dialog's content is set, which the fragment
        // does only after onCreateView returns.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        requireDialog().window!!.attributes.gravity = Gravity.BOTTOM
        rootView = inflater.inflate(R.layout.dialog_take_photo, container, false)
        initView()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // 底部全宽显示
        requireDialog().window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Clearing the window background leaves only the inflated layout visible across the full
        // width.
        requireDialog().window!!.setBackgroundDrawable(null)
    }

    companion object {
        fun newInstance(listener: (Int) -> Unit): TakePhotoDialog {
            val fragment = TakePhotoDialog()
            fragment.arguments = Bundle()
            fragment.listener = listener
            return fragment
        }
    }
}
