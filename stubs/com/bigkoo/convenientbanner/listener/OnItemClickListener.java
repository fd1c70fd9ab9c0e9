// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.listener.OnItemClickListener.
package com.bigkoo.convenientbanner.listener;

/**
 * A tap on the page showing item {@code position}.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
