/*
 * Binds each homework entry into a list row, filling in the title, the deadline and publisher
 * labels, the publish time and a finished or unfinished status icon. A tap on a row hands that
 * entry back to the callback given to the adapter. bindTheData wraps the recycled row view in a
 * fresh Holder on every bind, so all view lookups happen again on each bind.
 */
package com.pelviria.mobile.family.business.homework

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fendaria.edu.library.base.BaseRecyclerAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.HomeworkDetail1

import org.jetbrains.anko.imageResource

class Homework1Adapter(layoutId: Int,
                       data: MutableList<HomeworkDetail1>,
                       private val listener: (HomeworkDetail1) -> Unit) : BaseRecyclerAdapter<HomeworkDetail1, BaseViewHolder>(layoutId, data) {
    override fun bindTheData(holder: BaseViewHolder, data: HomeworkDetail1, position: Int) {
        // Every row reports to the same callback, the listener passed into the adapter's
        // constructor.
        Holder(holder.itemView).bindData(data, listener)
    }


    class Holder(itemView: View) : BaseViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindData(data: HomeworkDetail1, listener: (HomeworkDetail1) -> Unit) {
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_time).text = "截止时间：${data.deadline}"
            itemView.findViewById<TextView>(R.id.tv_name).text = "发布人：${data.publishName}"
            itemView.findViewById<TextView>(R.id.tv_publish_time).text = data.publishTime
            // Made visible on every bind so that a reused row always shows an icon.
            itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
            // Only the exact string "1" counts as finished; any other value, null or empty
            // included, shows the unfinished icon.
            if (data.isFinish == "1") {
                itemView.findViewById<ImageView>(R.id.iv_status).imageResource = R.mipmap.ic_item_complete
            } else {
                itemView.findViewById<ImageView>(R.id.iv_status).imageResource = R.mipmap.ic_item_un_complete

            }
            // The click listener is set again on each bind, so a reused row reports the entry it
            // now shows.
            itemView.setOnClickListener { listener.invoke(data) }
        }
    }

}
