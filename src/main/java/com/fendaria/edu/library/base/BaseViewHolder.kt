package com.fendaria.edu.library.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 列表通用的 ViewHolder
 */
open class BaseViewHolder(var view: View) : RecyclerView.ViewHolder(view)
