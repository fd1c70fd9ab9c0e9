/*
 * Row holder for an empty-list state; setMessage looks up the message view on each call and sets
 * its text.
 */
package com.pelviria.mobile.family.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelviria.mobile.family.R

class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun setMessage(msg: String) {
        val tvMsg = itemView.findViewById<TextView>(R.id.tv_empty_msg)
        tvMsg.text = msg
    }

}
