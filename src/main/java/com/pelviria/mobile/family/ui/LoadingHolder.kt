/*
 * Binds a loading row from a LoadingDomain: it shows the message, shows the progress bar only when
 * type is 0, and makes a tap anywhere on the row call the domain's listener.
 */
package com.pelviria.mobile.family.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.LoadingDomain

class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun exchangeState(loadingDomain: LoadingDomain) {
        val tvMsg = itemView.findViewById<TextView>(R.id.tv_msg)
        tvMsg.text = loadingDomain.msg
        val progressBar = itemView.findViewById<ProgressBar>(R.id.pb_bar)
        progressBar.visibility = if (loadingDomain.type == 0) View.VISIBLE else View.GONE
        itemView.setOnClickListener {
            loadingDomain.listener(Unit)
        }
    }

}
