/*
 * Builds a two-level list. The outer adapter shows one row per VideoArea, and each row hosts a
 * nested three-column grid backed by VideoListAdapter for that area's equipment. When areaList is
 * empty, a single placeholder row is shown instead, so item count, view type and holder creation
 * all branch on emptiness and must stay in agreement. The click listener is passed unchanged from
 * the constructor to each group holder and then to each inner adapter, so a tap on any device
 * reaches the same callback.
 */
package com.pelviria.mobile.family.business.videoareas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.VideoArea
import com.pelviria.mobile.family.domain.VideoInfo
import com.pelviria.mobile.family.ui.EmptyHolder

class VideoGroupAdapter(private val areaList: List<VideoArea>,
                        private val listener: (VideoInfo) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // Returns 1 for an empty list so the placeholder row has a position: 0 areas gives 1 item,
        // 3 areas gives 3.
        return if (areaList.isEmpty()) 1 else areaList.size
    }

    // view type 1 is the empty placeholder, 0 an area group
    override fun getItemViewType(position: Int): Int {
        return if (areaList.isEmpty()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only group holders index areaList. The placeholder at position 0 never reads the list,
        // which avoids a lookup into an empty list.
        if (holder is VideoGroupHolder) {
            holder.bindData(areaList[position])
        } else {
            val emptyHolder = holder as? EmptyHolder
            emptyHolder?.setMessage("暂时没有监控区域")
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val viewRoot =
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_group_area, parent, false)
            VideoGroupHolder(viewRoot, listener)
        } else {
            val viewRoot =
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_empty, parent, false)
            EmptyHolder(viewRoot)
        }
    }

    inner class VideoGroupHolder(itemView: View,
                                 private val listener: (VideoInfo) -> Unit) : RecyclerView.ViewHolder(
            itemView
    ) {
        /**
         * Each bind replaces the nested list's layout manager and adapter, so a recycled row shows
         * the new area's equipment instead of the previous area's.
         */
        fun bindData(videoArea: VideoArea) {
            itemView.findViewById<TextView>(R.id.tv_area_name).text = videoArea.districtName
            val listRV = itemView.findViewById<RecyclerView>(R.id.item_list)
            listRV.layoutManager = GridLayoutManager(itemView.context, 3)
            listRV.adapter = VideoListAdapter(videoArea.equipments, listener)
        }

    }
}
