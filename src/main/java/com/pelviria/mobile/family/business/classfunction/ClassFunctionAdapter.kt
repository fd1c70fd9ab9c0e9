/*
 * Binds each ClassFun into a list row showing its title, publish time, publisher and icon. Read
 * rows are dimmed, and vote or activity lists also show a status badge chosen from publishStatus.
 * On each bind the adapter passes its list type and click listener to a new Holder, which finds
 * the row's views by id and sets every one of them. Setting every view matters because recycled
 * rows keep the values from their previous item.
 */
package com.pelviria.mobile.family.business.classfunction

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.util.loadImage
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.ClassFun
import org.jetbrains.anko.imageResource

/**
 * type picks which badge images are used, and listener receives the bound item when its row is
 * tapped.
 */
class ClassFunctionAdapter(layoutId: Int, val type: Int, data: MutableList<ClassFun>, private val listener: ((ClassFun) -> Unit))
    : BaseRecyclerAdapter<ClassFun, BaseViewHolder>(layoutId, data) {

    override fun bindTheData(holder: BaseViewHolder, data: ClassFun, position: Int) {
        // The Holder keeps no state of its own: it only reads and writes views inside the existing
        // itemView, so creating one per bind is cheap.
        Holder(holder.itemView).bindData(data, type, listener)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindData(data: ClassFun, type: Int, listener: ((ClassFun) -> Unit)) {
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_time).text = data.publishTime
            itemView.findViewById<TextView>(R.id.tv_name).text = "发布人：" + data.publishName
            loadImage(itemView.context, data.icon, itemView.findViewById<ImageView>(R.id.iv_icon), placeHolder = R.drawable.ic_default_circle, errorImg = R.drawable.ic_default_circle)
            // The badge is hidden first so a reused row drops an old badge unless this item sets
            // one again. Statuses other than "1" and "4", and list types other than vote and
            // activity, leave it hidden.
            itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
            if (type == Constants.Type.TYPE_SELECT_CLASS_VOTE || type == Constants.Type.TYPE_SELECT_CLASS_ACTIVITY) {
                // Example: on a vote list, publishStatus "4" shows ic_vote_yes. On an activity
                // list the same status shows ic_activity_yes.
                when (data.publishStatus) {
                    "1" ->
                        if (type == Constants.Type.TYPE_SELECT_CLASS_VOTE) {
                            itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.iv_status).imageResource = R.drawable.ic_vote_un
                        } else {
                            itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.iv_status).imageResource = R.drawable.ic_activity_un
                        }
                    "4" ->
                        if (type == Constants.Type.TYPE_SELECT_CLASS_VOTE) {
                            itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.iv_status).imageResource = R.drawable.ic_vote_yes
                        } else {
                            itemView.findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.iv_status).imageResource = R.drawable.ic_activity_yes
                        }
                }
            }
            // Only isRead equal to "1" dims the row to half opacity. The else branch is needed to
            // restore full opacity on a row reused from a read item.
            if (data.isRead=="1"){
                itemView.alpha=0.5f
            } else {
                itemView.alpha=1f
            }
            // The click listener is replaced on every bind, so a tap reports the item bound now
            // and not one from an earlier bind.
            itemView.setOnClickListener {
                listener(data)
            }
        }
    }
}
