/*
 * Shows a list of image paths in a RecyclerView: one image appears as a single wide picture, two
 * or more as square cells sized for three per row. The view type from getItemViewType picks the
 * size in onCreateViewHolder, and each holder loads its path and reports clicks. The group
 * position passed in at construction is sent back with every click.
 */
package com.pelviria.mobile.family.business.growth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.fendaria.edu.library.util.loadImage
import com.pelviria.mobile.family.R
import org.jetbrains.anko.dip

class GrowthImageAdapter(
        private val imgList: MutableList<String>,
        private val listener: (Int, Int, String) -> Unit,
        private val groupPosition: Int) : RecyclerView.Adapter<GrowthImageAdapter.GrowthImageHolder>() {

    // A single image is shown large, several images as a three-column grid
    override fun getItemViewType(position: Int): Int {
        // Two images already give type 1, so the grid is used. An empty list also returns 0, but
        // with no items nothing is created.
        return if (imgList.size < 2) 0 else 1
    }

    override fun getItemCount() = imgList.size

    override fun onBindViewHolder(holder: GrowthImageHolder, position: Int) = holder.bindImg(imgList[position], position, groupPosition)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GrowthImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_img, parent, false)
        val params: RecyclerView.LayoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        when (viewType) {
            0 -> {
                params.height = parent.context.dip(220)
                params.height = SizeUtils.dp2px(220f)
                // The wide picture spans the screen width less 28dp and is 220dp tall.
                params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(28f)
            }
            else -> {
                // Three cells fit in the screen width less 46dp. On a 1080px screen at density 3,
                // 46dp is 138px, so each cell is (1080 - 138) / 3 = 314px.
                params.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(46f)) / 3
                // The cell is square, with a 3dp margin on each side.
                params.height = params.width
                params.bottomMargin = parent.context.dip(3)
                params.rightMargin = parent.context.dip(3)
                params.topMargin = parent.context.dip(3)
                params.leftMargin = parent.context.dip(3)
            }
        }
        view.layoutParams = params
        return GrowthImageHolder(view, listener)
    }

    /**
     * This empties and refills the list that was handed to the constructor, so the caller's list
     * changes too.
     */
    fun setImageList(imgList: List<String>) {
        this.imgList.clear()
        this.imgList.addAll(imgList)
        notifyDataSetChanged()
    }

    inner class GrowthImageHolder(itemView: View, val listener: (Int, Int, String) -> Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * A click reports the group position, the item's index and its path.
         */
        fun bindImg(path: String, pos: Int, groupPosition: Int) = with(itemView) {
            loadImage(context, path, findViewById<ImageView>(R.id.iv))
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener(groupPosition, pos, path)
                }
            })
        }
    }
}
