package com.fendaria.edu.library.base;

import java.util.List;

/**
 * The same as BaseRecyclerAdapter, under the name some adapters use.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends BaseRecyclerAdapter<T, VH> {

    public BaseAdapter(int layoutId, List<T> data) {
        super(layoutId, data);
    }
}
