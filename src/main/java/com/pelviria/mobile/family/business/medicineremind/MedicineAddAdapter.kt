/*
 * Binds each MedicineDetailObj row of a BaseRecyclerAdapter list by wrapping the row's view in a
 * Holder. The Holder copies the medicine name and units into two EditTexts and sends a tap on the
 * delete icon to the listener with the row's position.
 */
package com.pelviria.mobile.family.business.medicineremind

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.fendaria.edu.library.base.BaseRecyclerAdapter
import com.fendaria.edu.library.base.BaseViewHolder
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.MedicineDetailObj

class MedicineAddAdapter(layoutId: Int, data: MutableList<MedicineDetailObj>, private val listener: (Int) -> Unit)
    : BaseRecyclerAdapter<MedicineDetailObj, BaseViewHolder>(layoutId, data) {

    /**
     * A new Holder wraps the same itemView on every bind, so it keeps no state between binds.
     */
    override fun bindTheData(holder: BaseViewHolder, data: MedicineDetailObj, pos: Int) {
        Holder(holder.itemView).bindData(data, pos, listener)
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: MedicineDetailObj, pos: Int, listener: (Int) -> Unit) {
            itemView.findViewById<EditText>(R.id.et_medicine_name).setText(data.medicineName)
            itemView.findViewById<EditText>(R.id.et_medicine_dose).setText(data.medicineUnits)
            // The listener receives the position captured at bind time, not one looked up when the
            // tap happens.
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener { listener(pos) }
        }

    }
}
