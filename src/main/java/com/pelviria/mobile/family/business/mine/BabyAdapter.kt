/*
 * Shows a list of babies, one row per MyBaby, and marks the row whose studentId equals currentId
 * as selected. The adapter gives currentId and listener to every holder it creates. bindInfo fills
 * the photo, name and campus, applies the selected or unselected background and colours, and sends
 * the bound baby's studentId to listener when the row is tapped.
 */
package com.pelviria.mobile.family.business.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fendaria.edu.library.util.loadImage
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.MyBaby

import kotlinx.android.synthetic.main.item_baby.view.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource

/**
 * currentId is fixed when the adapter is built, so a tap does not move the highlight; the list has
 * to be rebuilt with a new id to show a different selection.
 */
class BabyAdapter(
    private val babyList: List<MyBaby>,
    private val currentId: String,
    private val listener: (String) -> Unit
) :
    RecyclerView.Adapter<BabyAdapter.BabyHolder>() {
    override fun getItemCount(): Int {
        return babyList.size
    }

    override fun onBindViewHolder(holder: BabyHolder, position: Int) {
        holder.bindInfo(babyList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BabyHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_baby, parent, false)

        return BabyHolder(view, currentId, listener)
    }

    class BabyHolder(itemView: View, private val currentId: String, internal val listener: (String) -> Unit) :
        RecyclerView.ViewHolder(itemView)
    {
        fun bindInfo(baby: MyBaby) {
            with(itemView) {
                loadImage(context, baby.studentPicture, iv_header, R.mipmap.eg_default_baby)
                tv_baby_name.text = baby.studentName
                tv_baby_class.text = baby.campusName
                // Both branches set all three properties so that a recycled view that was selected
                // does not keep its highlight when it is bound to another baby.
                if (baby.studentId == currentId) {
                    layout_bg.backgroundResource = R.drawable.bg_baby_select
                    tv_baby_name.textColorResource = R.color.babyNameSelect
                    tv_baby_class.textColorResource = R.color.babyNameSelect
                } else {
                    layout_bg.backgroundResource = R.drawable.bg_baby_unselect
                    tv_baby_name.textColorResource = R.color.babyNameUnSelect
                    tv_baby_class.textColorResource = R.color.babyNameUnSelect
                }
                // The click handler is set again on every bind, so it reports the baby currently
                // bound to this holder.
                onClick {
                    listener(baby.studentId)
                }
            }
        }
    }
}
