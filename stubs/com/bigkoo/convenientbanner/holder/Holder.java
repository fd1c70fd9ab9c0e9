// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.holder.Holder: makes and fills one page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: {@link #createView} makes its view, then {@link #UpdateUI} shows the item.
 *
 * @param <T> the item type
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
