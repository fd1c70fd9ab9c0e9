/*
 * Binds a list of Message items to rows showing title, publisher, time and icon. To-do rows are
 * marked with an action label, and read messages are dimmed. A tap on any row passes that row's
 * Message to the listener supplied by the caller.
 */
package com.pelviria.mobile.family.business.main

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BaseAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.Message

class NoticeAdapter(layoutResId: Int,data: MutableList<Message>, private val listener: (Message) -> Unit)
    : BaseAdapter<Message, BaseViewHolder>(layoutResId, data) {
    override fun bindTheData(holder: BaseViewHolder, data: Message, position: Int) {
        // A new Holder wraps the same itemView on every bind, so the findViewById lookups repeat
        // each time.
        Holder(holder.itemView).bindData(data, listener)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: Message, listener: (Message) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            // The publisher name is shown after a fixed label prefix.
            itemView.findViewById<TextView>(R.id.tv_name).text = "发布人：" + data.teacherName
            itemView.findViewById<TextView>(R.id.tv_time).text = data.createdAt
            // The same default circle drawable is passed for both fallback image arguments.
            LogUtils.loadImage(itemView.context, data.icon, itemView.findViewById<ImageView>(R.id.iv_icon), R.drawable.ic_default_circle, R.drawable.ic_default_circle)
            // Type "0" is a to-do and shows the action label at full opacity. Every other type is a
            // message, which is dimmed to half opacity once isRead is "1".
            if (data.type == "0") {
                //待办
                itemView.findViewById<TextView>(R.id.tv_do).visibility = View.VISIBLE
                // Alpha is set in both branches because a recycled row may still carry 0.5 from a
                // read message bound earlier.
                itemView.alpha = 1.0f
            } else {
                //消息
                itemView.findViewById<TextView>(R.id.tv_do).visibility = View.GONE
                //是否已读 1为已读
                itemView.alpha = if (data.isRead == "1") 0.5f else 1.0f
            }
            // The listener is reassigned on each bind, so a recycled row reports the Message it
            // currently shows.
            itemView.setOnClickListener { listener(data) }
        }

    }


}
