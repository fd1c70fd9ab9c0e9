/*
 * Adapts a list of areas, each holding a videoList, to an ExpandableListView, with areas as groups
 * and videos as children. Ids are plain positions. Rows are recycled through convertView, so each
 * bind sets every visibility and the cover in both branches, clearing state left by an earlier
 * row. A video whose openStatus is "1" shows its cover and play button; any other video shows its
 * opening hours and a default image with the play button hidden. Tapping the play button passes
 * the bound video to mListener, which the owning activity supplies.
 */
package com.pelviria.mobile.family.business.schoolvideo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.SchoolVideoAreaObj
import com.pelviria.mobile.family.domain.SchoolVideoObj

/**
 * mCampusList is read on every call and is not copied here, so the owner can change that list and
 * then call notifyDataSetChanged.
 */
class SchoolVideoEvlAdapter(val context: Context, val mCampusList: List<SchoolVideoAreaObj>, val mListener: (SchoolVideoObj) -> Unit) : BaseExpandableListAdapter() {

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return mCampusList[groupPosition].videoList[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Child ids are unique only within a group: the first video of every area has id 0.
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        // Reuses the recycled row when one is given, otherwise inflates a new one.
        convertView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_school_video, null)
        val bean = mCampusList[groupPosition].videoList[childPosition]
        convertView?.findViewById<TextView>(R.id.tv_video_name)?.text = bean.name

        if (bean.openStatus == "1") {
            convertView?.findViewById<TextView>(R.id.tv_tips_over_time)?.visibility = View.GONE
            convertView?.findViewById<TextView>(R.id.tv_over_time)?.visibility = View.GONE
            convertView?.findViewById<View>(R.id.view_space)?.visibility = View.GONE
            convertView?.findViewById<ImageView>(R.id.iv_play)?.visibility = View.VISIBLE
        } else {
            convertView?.findViewById<TextView>(R.id.tv_tips_over_time)?.visibility = View.VISIBLE
            convertView?.findViewById<TextView>(R.id.tv_over_time)?.visibility = View.VISIBLE
            convertView?.findViewById<View>(R.id.view_space)?.visibility = View.VISIBLE
            convertView?.findViewById<ImageView>(R.id.iv_play)?.visibility = View.GONE
            // Start and end are joined by a tilde after the label, e.g. start 08:00 and end 17:00
            // give 开放时间：08:00～17:00.
            convertView?.findViewById<TextView>(R.id.tv_over_time)?.text = "开放时间：" + bean.openStartTime + "～" + bean.openEndTime
        }

        // The cover is loaded only for open videos; a closed one gets the default image back.
        if (bean.openStatus == "1") {
            LogUtils.loadImage(context, bean.coverPic, convertView?.findViewById<ImageView>(R.id.iv_cover)!!)
        } else {
            // Clearing first cancels any load still pending for a recycled row, so an earlier open
            // video's cover cannot arrive after the default image is set.
            Glide.clear(convertView?.findViewById<ImageView>(R.id.iv_cover)!!)
            convertView?.findViewById<ImageView>(R.id.iv_cover)?.setImageResource(R.mipmap.ic_img_default)
        }

        // Set again on every bind so the listener captures this row's bean rather than one from an
        // earlier use of the view; because the button is GONE for videos that are not open, only
        // open videos can be tapped.
        convertView?.findViewById<ImageView>(R.id.iv_play)?.setOnClickListener {
            mListener(bean)
        }
        return convertView!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return mCampusList[groupPosition].videoList.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return mCampusList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return mCampusList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        convertView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_school_video_area, null)
        convertView?.findViewById<TextView>(R.id.tv_title)?.text = mCampusList[groupPosition].name

        // view_view is hidden only for the first area and shown for all others; it is set both
        // ways because rows are recycled.
        if (groupPosition == 0) {
            convertView?.findViewById<View>(R.id.view_view)?.visibility = View.GONE
        } else {
            convertView?.findViewById<View>(R.id.view_view)?.visibility = View.VISIBLE
        }
        return convertView!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
