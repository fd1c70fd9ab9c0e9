/*
 * Binds each InviteFamily entry into a list row: the base adapter calls bindTheData, which wraps
 * the row view in a Holder that fills its fields. Row 0 shows the raw phone and hides the status
 * and footer views. Later rows show a formatted phone, a status icon with a time label, and action
 * views shown or hidden by inviteStatus. Tapping the confirm or unbind view passes the row's
 * InviteFamily to the matching constructor callback.
 */
package com.pelviria.mobile.family.business.invitefamily

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fendaria.edu.library.base.BaseRecyclerAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.InviteFamily
import org.jetbrains.anko.imageResource

/**
 * unbindListener fires from tv_unbind and confirmListener from iv_confirm_phone; both are
 * forwarded on every bind.
 */
class InviteFamilyAdapter(layoutResId: Int, data: MutableList<InviteFamily>, private val unbindListener: (InviteFamily) -> Unit, private val confirmListener: (InviteFamily) -> Unit) :
        BaseRecyclerAdapter<InviteFamily, BaseViewHolder>(layoutResId, data) {


    override fun bindTheData(holder: BaseViewHolder, data: InviteFamily, position: Int) {
        // A new Holder is built over the same itemView on each bind, so nothing carries over
        // between binds except the views' own state.
        InviteFamilyAdapter.Holder(holder.itemView).bindData(data, position, unbindListener, confirmListener)

    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindData(data: InviteFamily, position: Int, unbindListener: (InviteFamily) -> Unit, confirmListener: (InviteFamily) -> Unit) {
            with(itemView) {
                findViewById<TextView>(R.id.tv_name).text = data.name
                findViewById<TextView>(R.id.tv_relation).text = LogUtils.formatRelation(data.relation)
                // The first entry shows the full phone number and no invitation details
                if (position == 0) {
                    // This is the only row that shows the phone unformatted; other rows pass it
                    // through LogUtils.formatPhone.
                    findViewById<TextView>(R.id.tv_phone).text = data.phone
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                    findViewById<View>(R.id.view_line).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_phone).text = LogUtils.formatPhone(data.phone)
                    // Visibilities are set explicitly in both branches because a recycled row may
                    // still hold the opposite state from an earlier position.
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
                    // isActive is compared as the string "1"; any other value takes the other icon
                    // and label. inviteTime fills the label in both cases.
                    if (data.isActive == "1") {
                        findViewById<ImageView>(R.id.iv_status).imageResource = R.mipmap.ic_jihuo_yes
                        findViewById<TextView>(R.id.tv_time).text = "激活时间：${data.inviteTime}"
                    } else {
                        findViewById<ImageView>(R.id.iv_status).imageResource = R.mipmap.ic_jihuo_no
                        findViewById<TextView>(R.id.tv_time).text = "邀请时间：${data.inviteTime}"
                    }

                    // "0" shows both actions, "1" shows only unbind, and "2" hides both. Any other
                    // value leaves both views as last set.
                    when (data.inviteStatus) {
                        "0" -> {
                            findViewById<ImageView>(R.id.iv_confirm_phone).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_unbind).visibility = View.VISIBLE
                        }
                        "2" -> {
                            findViewById<ImageView>(R.id.iv_confirm_phone).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_unbind).visibility = View.GONE
                        }
                        "1" -> {
                            findViewById<ImageView>(R.id.iv_confirm_phone).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_unbind).visibility = View.VISIBLE
                        }
                    }
                }
                // Listeners are reattached on each bind so they capture this row's data.
                findViewById<ImageView>(R.id.iv_confirm_phone).setOnClickListener {
                    confirmListener.invoke(data)
                }
                findViewById<TextView>(R.id.tv_unbind).setOnClickListener {
                    unbindListener.invoke(data)
                }
            }

        }

    }

}
