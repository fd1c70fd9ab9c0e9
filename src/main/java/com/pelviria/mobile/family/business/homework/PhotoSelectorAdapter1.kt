/*
 * Lists picture strings from a list it shares with the caller, not a copy, and may add one
 * trailing add tile. A picture tap calls listener with the picture's string. The add tile calls
 * listener with "add". The delete icon calls deleteListener with the row position. There is one
 * view type, and holders are recycled between pictures and the add tile, so each fill method
 * resets what the other one sets.
 */
package com.pelviria.mobile.family.business.homework

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import kotlinx.android.synthetic.main.item_pic1.view.*

class PhotoSelectorAdapter1(
    private val dataList: MutableList<String>,
    private val listener: (String) -> Unit,
    private val hideAddTile: Boolean,
    val deleteListener: (Int) -> Unit = {},
    private val isShowDelete: Boolean = false
) : RecyclerView.Adapter<PhotoSelectorAdapter1.SelectorHolder>() {

    override fun getItemCount(): Int {
        // The add tile is left out when hideAddTile is set or nine pictures are present. For
        // example, 3 pictures give 4 rows and 9 pictures give 9 rows.
        return if (hideAddTile || dataList.size == 9) {
            dataList.size
        } else {
            dataList.size + 1
        }

    }

    override fun onBindViewHolder(holder: SelectorHolder, position: Int) {
        // A position equal to the list size only exists when the add tile is counted, so that row
        // is always the last one.
        if (position == dataList.size) {
            holder.fillResource()
        } else {
            holder.fillImage(dataList[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorHolder {
        return SelectorHolder(
            LayoutInflater.from(parent.context).
                    inflate(R.layout.item_pic1, parent, false),
            listener
        )

    }

    inner class SelectorHolder(itemView: View,
                               val listener: (String) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        fun fillImage(string: String, position: Int) {
            // Clears the add-tile background that a recycled holder may still carry.
            itemView.iv_pic.background = null
            itemView.iv_img_delete.visibility = if (isShowDelete) View.VISIBLE else View.GONE
            LogUtils.loadImage(itemView.context, string, itemView.iv_pic)

            itemView.iv_img_delete.setOnClickListener {
                // The position is captured when the row is bound.
                deleteListener(position)
            }

            itemView.iv_pic.setOnClickListener {
                listener(string)
            }
        }

        fun fillResource() {
            itemView.iv_img_delete.visibility = View.GONE
            // Clears a picture left by an earlier binding before the add background is shown.
            itemView.iv_pic.setImageBitmap(null)
            itemView.iv_pic.setBackgroundResource(R.drawable.bg_add_pic_selector)
            itemView.iv_pic.setOnClickListener {
                listener("add")
            }
        }
    }
}
