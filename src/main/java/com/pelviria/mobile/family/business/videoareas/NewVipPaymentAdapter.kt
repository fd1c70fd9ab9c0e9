/*
 * Shows a list of purchasable goods as rows where exactly one row is highlighted at a time. The
 * chosen index lives in selectPosition, which callers can read but only row clicks can change.
 * Each bind compares its own position with that index to choose checked or unchecked styling. A
 * click stores the row's position and redraws the whole list, so the previously chosen row loses
 * its highlight.
 */
package com.pelviria.mobile.family.business.videoareas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.PaymentGoodsInfo
import kotlinx.android.synthetic.main.item_new_vip_payment.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class NewVipPaymentAdapter(private val goodsList : MutableList<PaymentGoodsInfo>) : RecyclerView.Adapter<NewVipPaymentAdapter.NewVipPaymentHolder>() {

    /**
     * Starts at 0, so the first item counts as chosen before any click, even when the list is
     * empty.
     */
    var selectPosition = 0
        private set

    override fun getItemCount(): Int {
        return goodsList.size
    }

    override fun onBindViewHolder(holder: NewVipPaymentHolder, i: Int) {
        holder.fillInfo(goodsList[i], i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): NewVipPaymentHolder {
        return NewVipPaymentHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_new_vip_payment,
                parent,
                false
            )
        )
    }

    inner class NewVipPaymentHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        fun fillInfo(paymentGoodsInfo: PaymentGoodsInfo, i: Int) {
            if (selectPosition == i) {
                itemView.layout_vip_payment.backgroundResource = R.drawable.bg_vip_checked
                itemView.tv_vip_time.textColorResource = R.color.white
                itemView.tv_vip_price.textColorResource = R.color.white
            } else {
                itemView.layout_vip_payment.backgroundResource = R.drawable.bg_vip_unchecked
                itemView.tv_vip_time.textColorResource = R.color.black_555
                itemView.tv_vip_price.textColorResource = R.color.black_555
            }
            itemView.tv_vip_time.text = paymentGoodsInfo.name
            itemView.tv_vip_price.text = "¥" + paymentGoodsInfo.price
            // The listener captures the index i from this bind. notifyDataSetChanged then rebinds
            // every row, so both the old and the new selection get restyled in one pass.
            itemView.setOnClickListener {
                selectPosition = i
                notifyDataSetChanged()
            }
        }

    }
}
