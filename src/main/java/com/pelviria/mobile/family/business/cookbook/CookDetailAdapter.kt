/*
 * Binds CookBook rows into a list. Each row shows the item's content, a meal icon and label chosen
 * by foodType, and a divider under every row except the last. The adapter passes the list size to
 * the nested Holder so it can tell which row is last.
 */
package com.pelviria.mobile.family.business.cookbook

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.CookBook
import org.jetbrains.anko.imageResource

class CookDetailAdapter(layoutId: Int, val mList: List<CookBook>) :
    BaseRecyclerAdapter<CookBook, BaseViewHolder>(layoutId, mList) {

    override fun bindTheData(holder: BaseViewHolder, data: CookBook, position: Int) {
        // Wraps the bound row view in a new Holder on each bind, so every bind looks up its views
        // with findViewById.
        Holder(holder.itemView).bindData(data, position, mList.size)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindData(data: CookBook, position: Int, size: Int) {
            itemView.findViewById<TextView>(R.id.tv_content).text = data.content

            // foodType 1 to 5 selects breakfast, extra meal, lunch, extra meal and supper. Types 2
            // and 4 share the label 加餐 but use different icons. Any other value sets neither the
            // icon nor the label.
            when (data.foodType) {
                1 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.drawable.ic_breakfast
                    itemView.findViewById<TextView>(R.id.tv_name).text = "早餐"
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.drawable.ic_break_extra
                    itemView.findViewById<TextView>(R.id.tv_name).text = "加餐"
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.drawable.ic_lunch
                    itemView.findViewById<TextView>(R.id.tv_name).text = "午餐"
                }
                4 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.drawable.ic_lunch_extra
                    itemView.findViewById<TextView>(R.id.tv_name).text = "加餐"
                }
                5 -> {
                    itemView.findViewById<ImageView>(R.id.iv).imageResource = R.drawable.ic_supper
                    itemView.findViewById<TextView>(R.id.tv_name).text = "晚餐"
                }
            }
            // For example, with size 3, position 2 hides the line and positions 0 and 1 show it.
            itemView.findViewById<View>(R.id.view_line).visibility =
                if (position == size - 1) View.GONE else View.VISIBLE
        }
    }
}
