/*
 * Binds image paths into a grid of cells, each with a checkbox, and tracks which paths are checked
 * up to a limit of maxCount. The host sets the cell size with setItemWidth before views are
 * created. It may preset the limit and the selection with setInitCount and setSelectedImages, and
 * it reads the selection through getSelectedImages. Cell taps go to listener, and checkbox changes
 * report a count text and a code to checkedListener.
 */
package com.pelviria.mobile.family.business.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fendaria.edu.library.util.loadImage
import com.fendaria.edu.library.util.log
import com.pelviria.mobile.family.R

import kotlinx.android.synthetic.main.item_album_photo.view.*

import org.jetbrains.anko.dip

class AlbumAdapter(private var dataList: List<String>,
                   private val listener: (String, Int) -> Unit,
                   private val checkedListener: (String, Int) -> Unit
) : RecyclerView.Adapter<AlbumAdapter.AlbumHolder>() {


    /**
     * Used as the cell height in onCreateViewHolder. It stays 0 until setItemWidth is called.
     */
    private var width: Int = 0
    /**
     * Number of checked paths, kept equal to selectList's size by the checkbox handler and by
     * setSelectedImages.
     */
    private var currentCount: Int = 0
    private var maxCount = 9
    private val selectList = mutableListOf<String>()

    /**
     * Returns the adapter's own list, so later checks and unchecks show through in it.
     */
    fun getSelectedImages(): List<String> {
        return selectList
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        holder.bindImg(dataList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_album_photo, parent, false)
        val params = view.layoutParams as RecyclerView.LayoutParams
        params.height = width
        params.setMargins(view.context.dip(1), view.context.dip(1), view.context.dip(1),
                view.context.dip(1))
        view.layoutParams = params
        return AlbumHolder(view, listener, checkedListener)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setInitCount(count: Int) {
        this.maxCount = count
    }

    fun setItemWidth(width: Int) {
        this.width = width
    }

    /**
     * The checkmarks shown on rebind come from this list, and the count starts from its size.
     */
    fun setSelectedImages(selectList: List<String>) {
        this.selectList.clear()
        this.selectList.addAll(selectList)
        currentCount = this.selectList.size
        notifyDataSetChanged()
    }

    inner class AlbumHolder(itemView: View, private val listener: (String, Int) -> Unit, private val checkedListener: (String, Int) -> Unit) : RecyclerView.ViewHolder(itemView) {

        fun bindImg(path: String, pos: Int) {
            loadImage(itemView.context, path, itemView.iv_photo)

            // The checked state is recomputed on every bind because holders are recycled across
            // paths.
            itemView.cb_photo_select.isChecked = selectList.contains(path)

            itemView.setOnClickListener {
                // pos is the position captured at bind time.
                listener.invoke(path, pos)
            }

            itemView.cb_photo_select.setOnClickListener {
                log("cb.photo.select is clicked .." + itemView.cb_photo_select.isChecked)
                // A CompoundButton has already toggled when its click listener runs, so isChecked
                // is the new state.
                if (itemView.cb_photo_select.isChecked) {
                    // At the limit the check is undone and checkedListener gets an empty text with
                    // code -1. For example, with maxCount 9 and 9 selected, a tenth check is
                    // rejected.
                    if (currentCount == maxCount) {
                        checkedListener.invoke("", -1)
                        itemView.cb_photo_select.isChecked = false
                        return@setOnClickListener
                    }
                    currentCount += 1
                    selectList.add(path)
                    // Code 0 follows an added path. With 3 of 9 selected, this sends "4/9".
                    checkedListener.invoke("$currentCount/$maxCount", 0)
                } else {
                    currentCount -= 1
                    selectList.remove(path)
                    // Code 1 follows an uncheck. Dropping from 3 of 9 sends "2/9".
                    checkedListener.invoke("$currentCount/$maxCount", 1)
                }
            }
        }
    }
}
