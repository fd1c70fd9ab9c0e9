/*
 * Binds each CampusDataItem to a row with a title and a GridView. The grid's column count comes
 * from lineItemCount, and CampusDataItemGridViewAdapter fills its cells. Before the grid adapter
 * is set, the item's detail list is padded with blank entries so that the last row is full.
 */
package com.pelviria.mobile.family.business.campusdata

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.fendaria.edu.library.base.BaseRecyclerAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.pelviria.mobile.family.domain.CampusDataItem
import com.pelviria.mobile.family.domain.CampusDataItemDetail
import kotlinx.android.synthetic.main.item_campus_data.view.*

class CampusDataItemAdapter(layoutResId: Int, data: List<CampusDataItem>, val context: Context) :
    BaseRecyclerAdapter<CampusDataItem, BaseViewHolder>(layoutResId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: CampusDataItem, position: Int) {
        Holder(holder.itemView).bindData(data, position, context)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindData(data: CampusDataItem, position: Int, context: Context) {
            itemView.tv_title.text = data.title

            // The value must be positive because it is used as the divisor below.
            val lineCount = data.lineItemCount.toInt()
            itemView.gv.setNumColumns(lineCount)

            // 用空格子补齐最后一行
            val i = data.schoolDataItemObjs.size % lineCount
            if (i != 0){
                for (j in 0 until (lineCount - i)){
                    data.schoolDataItemObjs.add(CampusDataItemDetail("",""))
                }
            }

            itemView.gv.adapter = CampusDataItemGridViewAdapter(context, data.schoolDataItemObjs)
        }
    }
}
