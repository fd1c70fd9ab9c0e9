/*
 * Serves the prebuilt guide ImageViews as ViewPager pages, using each view itself as the page key.
 */
package com.pelviria.mobile.family.business.splashandguide

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

class GuideAdapter (private val imageViews: ArrayList<ImageView>): PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(imageViews[position])
    }

    override fun getCount(): Int = imageViews.size

    /**
     * The returned view is the key that isViewFromObject matches by identity and destroyItem later
     * removes, so a page can be re-added when swiped back to.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(imageViews[position])
        return imageViews[position]
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj 
}
