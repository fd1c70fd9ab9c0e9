/*
 * Shows a grid of image paths plus, when allowed, a trailing "add" tile. A picture cell passes its
 * path to the listener when tapped and its index to deleteListener when its delete icon is tapped.
 * The add tile passes the literal "add". The holder can read the adapter's deleteListener and
 * isShowDelete because it is an inner class.
 */
package com.pelviria.mobile.family.ui.pictures

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R

import kotlinx.android.synthetic.main.item_pic.view.*

class PhotoSelectorAdapter(
    private val dataList: List<String>,
    private val listener: ((String) -> Unit),
    private val disableAdd: Boolean,
    internal val deleteListener: (Int) -> Unit = {},
    private val isShowDelete: Boolean = false
) : RecyclerView.Adapter<PhotoSelectorAdapter.SelectorHolder>() {

    override fun getItemCount(): Int {
        //保证只有9个显示加号（如果不禁用加号的话）
        return if (disableAdd || dataList.size == 9) dataList.size else dataList.size + 1
    }

    override fun onBindViewHolder(holder: SelectorHolder, position: Int) {
        // Only the extra last position equals dataList.size, so that position becomes the add
        // tile.
        if (position == dataList.size) holder.fillResource()
        else holder.fillImage(dataList[position], position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorHolder {
        return SelectorHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_pic,
                parent,
                false
            ), listener
        )
    }

    inner class SelectorHolder(itemView: View, internal val listener: (String) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        fun fillImage(string: String, position: Int) {
            // A recycled holder may still carry the add background, so it is cleared before the
            // picture loads.
            itemView.iv_pic.setBackground(null)
            itemView.iv_img_delete.visibility = if (isShowDelete) View.VISIBLE else View.GONE
            LogUtils.loadImage(itemView.context, string, itemView.iv_pic)

            itemView.iv_img_delete.setOnClickListener {
                // The position is the one captured when this cell was bound.
                deleteListener(position)
            }
            itemView.iv_pic.setOnClickListener {
                listener(string)
            }
        }

        fun fillResource() {
            itemView.iv_img_delete.visibility = View.GONE
            // Clears any picture left from an earlier bind so that only the add background shows.
            itemView.iv_pic.setImageBitmap(null)
            itemView.iv_pic.setBackgroundResource(R.drawable.bg_add_pic_selector)

            itemView.iv_pic.setOnClickListener {
                listener("add")
            }
        }
    }
}
