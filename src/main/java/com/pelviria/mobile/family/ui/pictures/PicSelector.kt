/*
 * A RecyclerView that lays out dataList in a grid through PhotoSelectorAdapter, with the add tile
 * enabled and no delete icons. Taps are forwarded to whatever listener setListener last stored.
 */
package com.pelviria.mobile.family.ui.pictures

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelviria.mobile.family.R

class PicSelector(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var listener: ((String) -> Unit)? = null
    private var column = 4
    private var maxPic = 9
    private var addIcon: Int = R.drawable.ic_add_pic

    val dataList = mutableListOf<String>()

    private lateinit var mContext: Context

    init {
        // This must be set before init(), which builds the GridLayoutManager from it. The property
        // initializers above, dataList included, have already run at this point.
        mContext = context
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val arr = context.obtainStyledAttributes(attrs, R.styleable.PicSelector)
            (0..arr.indexCount - 1).map {
                arr.getIndex(it)
            }.forEach {
                // indices into R.styleable.PicSelector
                when (it) {
                    R.styleable.PicSelector_addIcon -> addIcon =
                        arr.getResourceId(it, R.drawable.ic_add_pic)
                    R.styleable.PicSelector_column -> column = arr.getInt(it, 4)
                    R.styleable.PicSelector_maxPic -> maxPic = arr.getInt(it, 9)
                }
            }
        }
        layoutManager = GridLayoutManager(mContext, column)
        // The lambda reads listener at tap time, so setListener still works after construction.
        // The adapter holds this same dataList.
        adapter = PhotoSelectorAdapter(dataList, { listener?.invoke(it) }, false)
    }

    fun setListener(listener: (String) -> Unit) {
        this.listener = listener
    }
}
