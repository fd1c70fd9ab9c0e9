package com.fendaria.edu.library.ui.decoration

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * 列表分割线
 */
class ListItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
