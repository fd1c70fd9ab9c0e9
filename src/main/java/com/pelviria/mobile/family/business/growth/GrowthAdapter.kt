/*
 * Drives a RecyclerView timeline of a child's growth records. The rows are a profile header, a
 * day-count header, then one row per log, with an empty placeholder or a trailing loading row as
 * needed. getItemCount and getItemViewType both derive the row layout from growthIndex and
 * canLoadMore, so the two must agree. onBindViewHolder subtracts the two header rows to index into
 * logs. GrowthHolder shows image, audio and video logs in one shared layout by toggling its
 * sections, and it forwards taps to the three constructor callbacks.
 */
package com.pelviria.mobile.family.business.growth

import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fendaria.edu.library.util.loadImage
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.GrowthIndex
import com.pelviria.mobile.family.domain.GrowthLog
import com.pelviria.mobile.family.domain.LoadingDomain
import com.pelviria.mobile.family.domain.MineInfo
import com.pelviria.mobile.family.ui.EmptyHolder
import com.pelviria.mobile.family.ui.LoadingHolder

import kotlinx.android.synthetic.main.item_growth_image_word.view.*
import kotlinx.android.synthetic.main.item_header_growth_baby.view.*
import kotlinx.android.synthetic.main.item_header_growth_day.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource

/**
 * The three callbacks are handed unchanged to every GrowthHolder. growthIndex is a var so that
 * setGrowthIndex can swap it.
 */
class GrowthAdapter(private var growthIndex:GrowthIndex?,private val listener:(Int,Int,String)->Unit,private val audioListener:(String,Int,View)->Unit,private val videoListener:(String,String,View)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // The loading slot is counted only in the branch that has logs, so an empty timeline never
        // shows a loading row.
        var canLoadMorePosition = if(canLoadMore) 1 else 0
        // Examples: a null index or missing student gives 1 row (the empty row). Empty logs give 3
        // rows (profile, days, empty). Five logs with canLoadMore give 2+5+1 = 8 rows.
        return if(growthIndex==null||growthIndex!!.student==null){
            1
        }else if(growthIndex!!.logs.isEmpty()){
            3
        }else{
            2+growthIndex!!.logs.size+canLoadMorePosition
        }
    }

    // 0: baby info, 1: growth days, 2: empty, 3: growth log, 4: loading
    override fun getItemViewType(position: Int): Int {
        // The `!!` uses below are only reached when getItemCount returned more than one row, which
        // already requires a non-null growthIndex and student.
        return when(position){
            0 ->{
                if(growthIndex==null||growthIndex?.student==null){
                    2
                }else{
                    0
                }
            }
            1 ->{
                1
            }
            2 ->{
                if(growthIndex!!.logs.isEmpty()){
                    2
                }else{
                    3
                }
            }
            else ->{
                // Only the slot just past the last log is the loading row. With 5 logs that is
                // position 7, which exists only when canLoadMore added it.
                if(position ==2+growthIndex!!.logs.size){
                    4
                }else{
                    3
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is GrowthHolder){
            // Two header rows come first, so position 4 maps to logs[2]. This log index is also
            // what the callbacks receive.
            val index = position-2
            val log = growthIndex!!.logs[index]
            // A log type other than 1, 2 or 3 binds nothing on the holder.
            when(log.type){
                1 ->{
                    holder.bindImage(log,index)
                }
                2->{
                    holder.bindAudio(log,index)
                }
                3 ->{
                    holder.bindVideo(log,index)
                }
            }
        }else if(holder is GrowthBabyInfoHolder){
            holder.fillBaby(growthIndex!!.student)
        }else if(holder is GrowthBabyDayHolder){
            holder.fillBabyDay(growthIndex!!.student.growthDays)
        }else if(holder is EmptyHolder){
            holder.setMessage("宝宝还没有成长记录！")
        }else if(holder is LoadingHolder){
            // The loading row's state is rebuilt on every bind, with a no-op action.
            holder.exchangeState(LoadingDomain(0, "加载中...", {}))
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    when(viewType){
        0 ->{
            GrowthBabyInfoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_header_growth_baby,parent,false))
        }
        1 ->{
            GrowthBabyDayHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_header_growth_day,parent,false))
        }
        // The empty layout is switched to wrap content and its message is pushed down 80dp. The
        // cast requires tv_empty_msg's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        2 ->{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty,parent,false)
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val llp = view.findViewById<TextView>(R.id.tv_empty_msg).layoutParams as LinearLayout.LayoutParams
            llp.topMargin = view.context.dip(80)
            view.findViewById<TextView>(R.id.tv_empty_msg).layoutParams = llp
            EmptyHolder(view)
        }
        4 ->{
            LoadingHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loading,parent,false))
        }
        else ->{
            GrowthHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_growth_image_word,parent,false),listener,audioListener,videoListener)
        }
    }

    /**
     * Stays false until setGrowthIndex runs, so no loading row appears before the first data set.
     */
    private var canLoadMore = false

    fun setGrowthIndex(growthIndex:GrowthIndex?,canLoadMore:Boolean){
        // Both fields are assigned before notifyDataSetChanged because the count and view types
        // read both of them.
        this.canLoadMore = canLoadMore
        this.growthIndex = growthIndex
        notifyDataSetChanged()
    }

    inner class GrowthBabyInfoHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        fun fillBaby(student:MineInfo){
            loadImage(itemView.context,student.studentPicture,itemView.iv_baby_header,R.mipmap.eg_default_baby)
            itemView.iv_header_sex.imageResource = if(student.gender==1) R.drawable.ic_header_boy else R.drawable.ic_header_girl
            itemView.tv_baby_name.text = student.studentName

            // Leading zero units are dropped but inner ones are kept. Age 0y/3m/5d shows "3个月5天",
            // while 1y/0m/2d shows "1岁0个月2天".
            val birthday = if(student.studentAge.year>0)
                "${student.studentAge.year}岁${student.studentAge.month}个月${student.studentAge.day}天"
            else if(student.studentAge.month>0)
                "${student.studentAge.month}个月${student.studentAge.day}天"
            else
                "${student.studentAge.day}天"
            itemView.tv_baby_birthday.text = birthday
        }
    }
    inner class GrowthBabyDayHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        fun fillBabyDay(day:Int){
            itemView.tv_baby_days.text = "今天是宝宝成长的第 $day 天"
        }
    }

    inner class GrowthHolder(itemView:View,private val listener:(Int,Int,String)->Unit,private val audioListener:(String,Int,View)->Unit,private val videoListener:(String,String,View)->Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * Spans the collapsed tail of a long text. Clicking it replaces the TextView's text with
         * the full word. The link is drawn in the textLink color without an underline.
         */
        private inner class Clickable(private var tv: TextView, private var word: String) : ClickableSpan(), View.OnClickListener {

            override fun onClick(widget: View) {
                tv.text = word
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = tv.context.resources.getColor(R.color.textLink)
                ds.isUnderlineText = false
            }
        }
        /**
         * Holders are recycled across log types, so every bind sets the visibility of all four
         * sections explicitly.
         */
        fun bindImage(info:GrowthLog,position:Int){
            itemView.layout_audio.visibility = View.GONE
            itemView.layout_video.visibility = View.GONE
            itemView.tv_img_word.visibility = View.VISIBLE
            itemView.img_recycler_view.visibility = View.VISIBLE
            fillCommon(info)
            //文字内容
            delWithWord(itemView.tv_img_word, info.descript)

            //图片资源
            val images = mutableListOf<String>()
            // content is only used when it is a List, and its elements are taken as image URL
            // strings. Anything else counts as zero images and hides the grid.
            val count = if(info.content is List<*>){
                images.addAll((info.content as List<String>))
                images.size
            }else{
                0
            }
            // 1 image gives one column, 2 give two columns, and 4 give a 2x2 grid. 3 or 5+ images
            // use three columns.
            val columnCount = when(count){
                0 ->{ 0 }
                1 ->{ 1}
                2 ->{ 2}
                4 ->{ 2}
                else ->{ 3}
            }


            if(columnCount==0){
                itemView.img_recycler_view.visibility = View.GONE
            }else{
                itemView.img_recycler_view.visibility = View.VISIBLE
                itemView.img_recycler_view.layoutManager = GridLayoutManager(itemView.context,columnCount)
                // A fresh adapter and layout manager are set on each bind. The log index is passed
                // along so that listener can tell which log an image belongs to.
                itemView.img_recycler_view.adapter = GrowthImageAdapter(images,listener,position)
                itemView.img_recycler_view.isFocusable = false
            }

        }
        /**
         * Texts over 80 chars are cut to 80, followed by "..." and a tail. The span starts at
         * 80+3, right after the dots, and runs to the end, covering only the tail. For a 100-char
         * word the shown text has 85 chars and the span covers 83..85.
         */
        private fun delWithWord(view: TextView, word: String) {
            if (word.length > 80) {
                view.text = word.substring(0, 80) + "..." + "展开"
                // The movement method is needed for span clicks. It is set before view.text is
                // read back, and if that text is not a Spannable no span is added.
                view.movementMethod = LinkMovementMethod.getInstance()
                val spanableInfo = view.text
                if (spanableInfo is Spannable) {
                    var end = spanableInfo.length
                    spanableInfo.setSpan(Clickable(view, word), 80 + 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                view.text = word
            }

        }

        private fun fillCommon(info:GrowthLog){
            itemView.tv_parent_name.text = info.patriarchName
            // The relation is wrapped in full-width parentheses.
            itemView.tv_parent_role.text = "（${info.relation}）"
            loadImage(itemView.context,info.patriarchPic,itemView.iv_header,R.mipmap.eg_default_baby)
            itemView.tv_release_time.text = info.createdAt
        }

        /**
         * The audio row never shows descript as text. Instead, descript is passed to audioListener
         * when the play icon is tapped. Any images in content still fill the grid.
         */
        fun bindAudio(info:GrowthLog,position:Int){
            itemView.tv_img_word.visibility = View.GONE
            itemView.layout_video.visibility = View.GONE

            itemView.layout_audio.visibility = View.VISIBLE
            itemView.img_recycler_view.visibility = View.VISIBLE
            fillCommon(info)
            val images = mutableListOf<String>()
            val count = if(info.content is List<*>){
                images.addAll((info.content as List<String>))
                images.size
            }else{
                0
            }
            val columnCount = when(count){
                0 ->{ 0 }
                1 ->{ 1}
                2 ->{ 2}
                4 ->{ 2}
                else ->{ 3}
            }

            if(columnCount==0){
                itemView.img_recycler_view.visibility = View.GONE
            }else{
                itemView.img_recycler_view.visibility = View.VISIBLE
                itemView.img_recycler_view.layoutManager = GridLayoutManager(itemView.context,columnCount)
                itemView.img_recycler_view.adapter = GrowthImageAdapter(images,listener,position)
            }
            itemView.iv_start_audio.setOnClickListener{
                // itemView is passed so the caller can update this row's views.
                audioListener(info.descript,position,itemView)
            }
        }
        /**
         * Video rows hide the image grid even when content is a List, because content is read here
         * only for the video path.
         */
        fun bindVideo(info:GrowthLog,position:Int){
            itemView.layout_audio.visibility = View.GONE
            itemView.img_recycler_view.visibility = View.GONE

            itemView.tv_img_word.visibility = View.VISIBLE
            itemView.layout_video.visibility = View.VISIBLE
            fillCommon(info)
            //文字内容
            delWithWord(itemView.tv_img_word, info.descript)
            //视频封面
            val coverPic = info.coverPic
            loadImage(itemView.context,coverPic,5,itemView.iv_video_cover,R.mipmap.ic_img_default)
            // The video path is the first element of a List content, and any other content yields
            // "".
            val videoPath = if(info.content is List<*>)(info.content as List<*>)[0].toString() else ""
            itemView.layout_video.setOnClickListener {
                videoListener(videoPath,coverPic,itemView)
            }
        }

    }
}
