/*
 * Supplies the cells of one section's grid, and each cell shows a detail's name and value. getView
 * inflates a cell only when no recycled view is given. It then stores a Holder in the view's tag,
 * so a reused cell skips the findViewById lookups. Padding entries with empty strings show as
 * blank cells.
 */
package com.pelviria.mobile.family.business.campusdata

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.CampusDataItemDetail


class CampusDataItemGridViewAdapter(val context: Context, val mList: List<CampusDataItemDetail>) :
    BaseAdapter() {

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        // Positions serve as ids, so the ids are not stable when the list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        var holder: Holder
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_campus_data_item, null)
            holder = Holder()
            holder.tv_name = view.findViewById(R.id.tv_name)
            holder.tv_value = view.findViewById(R.id.tv_value)

            view.tag = holder
        } else {
            // A recycled view already carries the Holder that was set when it was inflated.
            holder = view.tag as Holder
        }
        // If the layout has no tv_name, the null check leaves that field unset instead of
        // throwing.
        holder.tv_name?.let {
            holder.tv_name!!.text = mList[position].name
        }

        holder.tv_value?.text = mList[position].value

        // view is non-null on both branches by this point.
        return view!!
    }

    inner class Holder {
        var tv_name: TextView? = null
        var tv_value: TextView? = null
    }
}
