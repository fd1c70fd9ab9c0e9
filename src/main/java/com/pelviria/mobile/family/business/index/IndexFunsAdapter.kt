/*
 * Shows a list of IndexFuns entries in a RecyclerView, building each row from item_index_fun with
 * the entry's text and image. The click callback given to the adapter is handed to every holder.
 * Tapping a row calls it with that entry's own id, not its list position.
 */
package com.pelviria.mobile.family.business.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.IndexFuns

class IndexFunsAdapter( private var funs: List<IndexFuns>, private var listener: (Int) -> Unit): RecyclerView.Adapter<IndexFunsAdapter.FunsHolder>() {
    override fun getItemCount() = funs.size

    override fun onBindViewHolder(holder: FunsHolder, position: Int) {
        holder.bindData(funs[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunsHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_index_fun, parent, false)
        return FunsHolder(view, listener)
    }

    inner class FunsHolder(itemView: View, val listener: (Int) -> Unit): RecyclerView.ViewHolder(itemView) {
        fun bindData(funs: IndexFuns) {
            val title = itemView.findViewById<TextView>(R.id.tv_fun)
            title.text = funs.text

            itemView.findViewById<ImageView>(R.id.iv_fun)
                .setImageResource(funs.img);
            // The listener is set again on every bind, so a recycled row reports the id of the
            // entry it now shows.
            itemView.setOnClickListener {
                listener(funs.id);
            }
        }
    }
}
