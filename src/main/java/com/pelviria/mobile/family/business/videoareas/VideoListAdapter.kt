/*
 * Grid adapter for one area's devices. Each cell shows a cover image and an online or offline
 * label with a matching icon, and forwards taps to onItemClick. There is a single view type, and
 * every cell gets its own VideoViewHolder. bindInfo sets every view on each call because holders
 * are recycled between devices.
 */
package com.pelviria.mobile.family.business.videoareas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.VideoInfo
import org.jetbrains.anko.sdk25.coroutines.onClick

class VideoListAdapter(private val videoList: List<VideoInfo>,
                       private val onItemClick: (VideoInfo) -> Unit) :
        RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {
    /**
     * There is no placeholder here: an empty equipment list gives zero cells, while the enclosing
     * group row still shows the district name.
     */
    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.bindInfo(videoList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val item = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_piece, parent, false)
        return VideoViewHolder(item, onItemClick)
    }

    class VideoViewHolder(itemView: View,
                          val onItemClick: (VideoInfo) -> Unit) : RecyclerView.ViewHolder(
            itemView
    ) {
        fun bindInfo(videoInfo: VideoInfo) {
            // Cover image loading receives an empty string when coverPic is null or empty, an 8dp
            // value converted to pixels, and a default mipmap.
            LogUtils.loadImage(itemView.context,
                       if (videoInfo.coverPic.isNullOrEmpty()) "" else videoInfo.coverPic,
                       ConvertUtils.dp2px(8f),
                       itemView.findViewById(R.id.iv_pre_video),
                       R.mipmap.ic_img_default)
            // Only status 1 counts as online. Any other value, such as 0 or 2, shows the offline
            // label with the error icon on the left.
            if (videoInfo.equipmentStatus != 1) {
                // Both branches set the text and the icon together, so a recycled cell that was
                // online does not keep a stale label or drawable.
                itemView.findViewById<TextView>(R.id.tv_state).text = "离线"
                itemView.findViewById<TextView>(R.id.tv_state)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_error,
                                                                 0,
                                                                 0,
                                                                 0)
            } else {
                itemView.findViewById<TextView>(R.id.tv_state).text = "在线"
                itemView.findViewById<TextView>(R.id.tv_state)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_ok,
                                                                 0,
                                                                 0,
                                                                 0)
            }
            // The click handler is reassigned on every bind, so a recycled view reports the device
            // it currently shows, not an earlier one.
            itemView.onClick {
                onItemClick(videoInfo)
            }
        }
    }
}
