/*
 * Adapter that shows album folders as rows with a cover image, folder name and item count. Each
 * row's click hands the bound folder to the listener given to the adapter, which is passed into
 * every holder when it is created.
 */
package com.pelviria.mobile.family.business.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R

import kotlinx.android.synthetic.main.item_album_dir.view.*

class DirAdapter(
  private val albumList: MutableList<PhotoAlbumActivity.AlbumFolder>,
  private val listener: (PhotoAlbumActivity.AlbumFolder) -> Unit
) : RecyclerView.Adapter<DirAdapter.DirHolder>() {

  override fun getItemCount(): Int {
    return albumList.size
  }

  override fun onBindViewHolder(holder: DirHolder, position: Int) {
    // The holder is rebound on every scroll, so it always reflects the folder at the current
    // position.
    holder.bindInfo(albumList[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirHolder {
    val view =
      LayoutInflater.from(parent.context).inflate(R.layout.item_album_dir, parent, false)
    return DirHolder(view, listener)
  }

  inner class DirHolder(
    itemView: View, private val listener: (PhotoAlbumActivity.AlbumFolder) -> Unit
  ) : RecyclerView.ViewHolder(itemView) {
    fun bindInfo(folder: PhotoAlbumActivity.AlbumFolder) {
      LogUtils.loadImage(itemView.context, folder.cover, itemView.iv_preview)
      itemView.tv_album_dir_name.text = folder.dirName
      itemView.tv_album_dir_count.text = "${folder.count}"
      // The click listener is replaced on each bind, so a recycled row moved from position 0 to 5
      // reports the folder at 5.
      itemView.setOnClickListener {
        listener(folder)
      }
    }

  }

}
