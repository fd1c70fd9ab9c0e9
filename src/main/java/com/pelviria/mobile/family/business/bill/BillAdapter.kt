/*
 * Binds each OrderObj to an item_bill row. The adapter's type string, "0" or otherwise, picks the
 * status icon set and decides whether the pay card is shown or hidden. Each bind wraps the
 * holder's itemView in a new Holder, fills the text fields and the struck-through original amount,
 * then routes row clicks to listener and pay card clicks to payListener.
 */
package com.pelviria.mobile.family.business.bill

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.fendaria.edu.library.base.BaseRecyclerAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.OrderObj
import org.jetbrains.anko.imageResource

class BillAdapter(i: Int, data: List<OrderObj>,private val type:String,private val listener: (OrderObj) -> Unit,private val payListener: (OrderObj) -> Unit) : BaseRecyclerAdapter<OrderObj, BaseViewHolder>(i, data) {
    override fun bindTheData(holder: BaseViewHolder, data: OrderObj, posi: Int) {
        Holder(itemView = holder.itemView).bindData(data,type,listener,payListener)
    }

    class Holder(itemView:View):BaseViewHolder(itemView){
        @SuppressLint("SetTextI18n")
        fun  bindData(data: OrderObj,type:String,listener: (OrderObj) -> Unit,payListener: (OrderObj) -> Unit){
            itemView.findViewById<TextView>(R.id.tv_feetitle).text=data.feeTitle
            itemView.findViewById<TextView>(R.id.tv_amount).text=data.amount
            itemView.findViewById<TextView>(R.id.tv_create_time).text=data.createdAt

            itemView.findViewById<TextView>(R.id.tv_pay_time).text=data.paymentTime
            itemView.findViewById<TextView>(R.id.tv_pay_type).text=data.payment
            // Assigning the flag, rather than OR-ing it in, replaces any other paint flags with
            // strike-through alone.
            itemView.findViewById<TextView>(R.id.tv_amount_old).paint.flags=Paint.STRIKE_THRU_TEXT_FLAG
            // Both branches set visibility on the old amount and its tip, so a recycled row never
            // keeps values from an earlier order. A null or empty discountAmount hides both views.
            if (!data.discountAmount.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_amount_old).text = data.discountAmount
                itemView.findViewById<TextView>(R.id.tv_amount_old).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_amount_old_tip).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_amount_old).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_amount_old_tip).visibility = View.GONE
            }

            // Only the exact string "1" takes the paid branch; null or any other value shows the
            // unpaid icon. For example, with type "0" and payState "0", the row shows ic_bill_no
            // and a visible pay card.
            if (data.payState=="1") {
                itemView.findViewById<ImageView>(R.id.iv_status).imageResource = if(type=="0")R.mipmap.ic_bill_yes else R.mipmap.ic_bills_tui_yes
                // When type is not "0", the pay card's visibility is never set here and keeps its
                // value from the layout.
                if (type=="0")
                itemView.findViewById<CardView>(R.id.cv_pay).visibility=View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_status).imageResource = if(type=="0")R.mipmap.ic_bill_no else R.mipmap.ic_bills_tui_no
                if (type=="0")
                itemView.findViewById<CardView>(R.id.cv_pay).visibility=View.VISIBLE
            }

            // The click listener is attached even when the card is hidden.
            itemView.findViewById<CardView>(R.id.cv_pay).setOnClickListener {
                payListener.invoke(data)
            }
            itemView.setOnClickListener {
                listener.invoke(data)
            }
        }
    }
}
