/*
 * Renders parent contacts in a RecyclerView. Each row shows the phone, "name(relation)", the
 * relation alone, an avatar that falls back to a default image, and a call button. The adapter
 * reads the list it is given directly, so changes the caller makes to that list appear after a
 * notify call. Button taps hand the phone number to the callback supplied by the fragment.
 */
package com.pelviria.mobile.family.business.address

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ImageView

import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.ParentContact

class AddressesAdapter(private val dataList: List<ParentContact>, private val listener: (phone: String) -> Unit) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        (holder as AddressesHolder).bindHAddressesInfo(dataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return AddressesHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_class_contacts, parent, false), listener)
    }

    class AddressesHolder(itemView: View, private val listener: (phone: String) -> Unit) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindHAddressesInfo(parentContact: ParentContact) {

            itemView.findViewById<TextView>(R.id.tv_phone).text = parentContact.parentPhone

            // INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
            // same whether or not the number is valid.
            itemView.findViewById<ImageButton>(R.id.btn_call).visibility = if (LogUtils.isPhoneNumber(parentContact.parentPhone)) View.VISIBLE else View.INVISIBLE

            // For example, name "Ann" with relation "mother" is shown as "Ann(mother)".
            itemView.findViewById<TextView>(R.id.tv_name).text = parentContact.parentName + "(" + parentContact.relation + ")"
            itemView.findViewById<TextView>(R.id.tv_role).text = parentContact.relation
            LogUtils.loadImage(itemView.context, parentContact.parentPicture, itemView.findViewById<ImageView>(R.id.iv_header), R.mipmap.eg_default_baby)

            // The listener is set on every bind, so a recycled holder calls the contact it now
            // shows, not an earlier one.
            itemView.findViewById<ImageButton>(R.id.btn_call).setOnClickListener {
                parentContact.parentPhone.let {
                    listener(parentContact.parentPhone)
                }
            }
        }
    }

}
