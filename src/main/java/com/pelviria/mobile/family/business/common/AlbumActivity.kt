/*
 * Shows a full-screen swipeable gallery of image paths, opened with a JSON album and a start
 * image, and in delete mode lets the user remove images and return the edited list. initView
 * parses the intent extras into mImageList and currentIndex, then feeds both to the banner.
 * onPageSelected keeps currentIndex on the visible page, so the delete dialog removes the image
 * being shown. Back press, page tap and deleting the last image all go through closeSelf, which
 * sets a result only in delete mode.
 */
package com.pelviria.mobile.family.business.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.Holder
import com.google.gson.Gson
import com.fendaria.edu.library.listener.OnCommonClickListener
import com.fendaria.edu.library.util.loadImage
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.domain.AlbumList
import com.pelviria.mobile.family.ui.CommonDialog

import kotlinx.android.synthetic.main.activity_album.*

import org.jetbrains.anko.textColorResource

import statusbar.util.StatusBarUtil

class AlbumActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    /**
     * Working copy of the album paths. Deletions change it, and it is the list that gets returned.
     */
    internal val mImageList: MutableList<String> = ArrayList()
    internal var currentIndex: Int = 0
    /**
     * Set once any image is deleted. It decides between RESULT_OK and RESULT_CANCELED on close.
     */
    internal var listChanged = false
    private var showDelete = false

    /**
     * Outside delete mode no result is set, so the caller receives the default canceled result
     * with no data.
     */
    internal fun closeSelf() {
        if (showDelete) {
            if (listChanged) {
                val intent = Intent()
                intent.putExtra("listChanged", listChanged)
                // The remaining paths go back as a String array, which is empty when every image
                // was deleted.
                intent.putExtra("changedImageList", mImageList.toTypedArray())
                setResult(Activity.RESULT_OK, intent)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
        }
        finish()
    }

    private fun initView() {
        val bundle = intent.extras
        showDelete = bundle.getBoolean("showDelete", false)
        val albumListStr = bundle.getString("albumInfo")
        // albumInfo must hold a JSON AlbumList. Its totalImg supplies the pages and its currentImg
        // picks the start page.
        val album = Gson().fromJson(albumListStr, AlbumList::class.java)
        mImageList.addAll(album.totalImg)

        val size = mImageList.size
        // The first path equal to currentImg becomes the start index. If none matches,
        // currentIndex stays 0 and the first image is shown.
        for (i in 0 until size) {
            if (mImageList[i] == album.currentImg) {
                currentIndex = i
                break
            }
        }

        val convenientBanner = findViewById<ConvenientBanner<String>>(R.id.convenientBanner)
        convenientBanner
                .setPages({ LocalImageHolderView() }, mImageList)
                .setOnPageChangeListener(this)
                .setCanLoop(mImageList.size > 1)
        convenientBanner.setcurrentitem(currentIndex)
        convenientBanner.setOnItemClickListener {
            closeSelf()
        }
        val tvCount = findViewById<TextView>(R.id.tv_count)
        // The counter is 1-based: start index 0 of 5 images shows 1/5.
        tvCount.text = "${currentIndex + 1}/${mImageList.size}"

        if (showDelete) {
            tv_delete.visibility = View.VISIBLE
            tv_delete.textColorResource = R.color.btn_photo_delete_selector
            tv_delete.setOnClickListener {
                showDeleteDialog()
            }
        } else {
            tv_delete.visibility = View.GONE
        }
    }

    private fun showDeleteDialog() {
        CommonDialog("", "要删除这张照片吗？", "取消", "确定",
                object : OnCommonClickListener {
                    override fun onLeftClick() {

                    }

                    override fun onRightClick() {
                        // onPageSelected keeps currentIndex in sync, so this removes the image
                        // currently on screen.
                        mImageList.removeAt(currentIndex)
                        listChanged = true

                        //mImageList空时自动关闭界面
                        if (mImageList.size == 0) {
                            // listChanged is already true here, and the dialog only exists in
                            // delete mode, so this returns RESULT_OK with an empty array.
                            closeSelf()
                            return
                        }

                        // Deleting the last page leaves the index one past the end, so it steps
                        // back. For example, with 3 images at index 2 the list shrinks to 2, the
                        // index becomes 1 and the counter shows 2/2. Otherwise the same index now
                        // points at the following image.
                        if (currentIndex == mImageList.size) {
                            currentIndex -= 1
                        }

                        // Pages are set again from the shortened list and looping is re-evaluated,
                        // so looping turns off once one image remains.
                        val convenientBanner = findViewById<ConvenientBanner<String>>(R.id.convenientBanner)
                        convenientBanner
                                .setPages({ LocalImageHolderView() }, mImageList)
                                .setOnPageChangeListener(this@AlbumActivity)
                                .setCanLoop(mImageList.size > 1)
                        convenientBanner.setcurrentitem(currentIndex)

                        val tvCount = findViewById<TextView>(R.id.tv_count)
                        tvCount.text = "${currentIndex + 1}/${mImageList.size}"
                    }
                })
                .show(supportFragmentManager, "dialog")
    }

    override fun onBackPressed() {
        closeSelf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stateHeight = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            44
        } else {
            0
        }
        StatusBarUtil.setColor(this, Color.parseColor("#333333"), stateHeight)
        val decorView = window.decorView
        // Assigning systemUiVisibility replaces all other UI flags. Without the light status bar
        // flag the icons stay light on the dark bar.
        val option = View.SYSTEM_UI_FLAG_VISIBLE
        decorView.systemUiVisibility = option
        setContentView(R.layout.activity_album)

        // initView reads views from the layout, so it must run after setContentView.
        initView()
    }

    override fun onDestroy() {

        super.onDestroy()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The position is used directly as an index into mImageList.
        currentIndex = position
        val tvCount = findViewById<TextView>(R.id.tv_count)
        tvCount.text = "${position + 1}/${mImageList.size}"
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Page holder for the banner. createView makes one ImageView, and UpdateUI loads the page's
     * path into that same view, so createView must run first.
     */
    inner class LocalImageHolderView : Holder<String> {
        private var imageView: ImageView? = null
        override fun createView(context: Context?): View {
            // 你可以通过layout文件来创建，也可以像我一样用代码创建一个ImageView
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
            return imageView!!
        }

        override fun UpdateUI(context: Context?, position: Int, data: String) {
            loadImage(context!!, data, imageView!!, R.mipmap.ic_img_default_big, R.mipmap.ic_img_default_big)
        }
    }

}
