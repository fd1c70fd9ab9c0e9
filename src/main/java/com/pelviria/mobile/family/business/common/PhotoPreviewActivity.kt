/*
 * Shows the image paths passed in the launching intent as a looping full-screen pager and lets the
 * user tick each shown image into a selection capped at maxCount. onCreate reads the extras
 * (position, path, maxCount, and the JSON arrays selectList and imageList) and wires the views.
 * selectList is shared state: the checkbox handler edits it, and onPageSelected reads it to sync
 * the checkbox for currentPosition. Confirming or tapping an image finishes with RESULT_OK and the
 * selection as JSON under selectListBack; the back arrow and system back finish with
 * RESULT_CANCELED.
 */
package com.pelviria.mobile.family.business.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.google.gson.Gson
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R

import kotlinx.android.synthetic.main.activity_photo_preview.*

import org.json.JSONArray

import statusbar.util.StatusBarUtil

class PhotoPreviewActivity: AppCompatActivity(), ViewPager.OnPageChangeListener {
    private var currentPosition = 0
    private var maxCount = 0
    private var path = ""
    private val selectList: MutableList<String> = arrayListOf()
    private val imageList: MutableList<String> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_preview)
        exchangeTab()
        currentPosition = intent.getIntExtra("position", 0)
        // The !! throws if the extra is absent, although path is only logged afterwards.
        path = intent.getStringExtra("path")!!
        maxCount = intent.getIntExtra("maxCount", 0)
        // Gson parses the JSON into a raw List, and the elements are cast to strings when copied.
        val selectedPaths = Gson().fromJson(intent.getStringExtra("selectList"), List::class.java)
        val imagePaths = Gson().fromJson(intent.getStringExtra("imageList"), List::class.java) as List<String>

        LogUtils.log("position=$currentPosition,path=$path")

        this.selectList.addAll(selectedPaths as List<String>)
        this.imageList.addAll(imagePaths)
        // Runs before any click, so a preselected list shows its count straight away.
        checkBtnOk()
        val banner = convenientBanner as ConvenientBanner<String>
        banner.setPages(object : CBViewHolderCreator<Any> {
            override fun createHolder(): Holder<*> {
                return LocalImageHolderView()
            }
        }, this.imageList).setOnPageChangeListener(this).apply {
            setCanLoop(true)
        }
        // Jumps to the tapped page only after the pages have been set.
        banner.setcurrentitem(currentPosition)
        // Tapping an image returns the current selection, the same as the confirm button.
        banner.setOnItemClickListener {
            intent.putExtra("selectListBack", JSONArray(this.selectList).toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Positions are 0-based but shown 1-based, e.g. position 2 of 5 images reads "3/5".
        tv_album_name.text = "${currentPosition+1}/${this.imageList.size}"
        cb_photo_preview.isChecked = this.selectList.contains(imageList[currentPosition])
        btn_ok.setOnClickListener({
            intent.putExtra("selectListBack", JSONArray(selectList).toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        cb_photo_preview.setOnClickListener({
            // The click listener runs after the checkbox has toggled, so isChecked is already the
            // new state.
            if (cb_photo_preview.isChecked) {
                // With maxCount 9 and 9 already selected, the tick is reverted and the limit toast
                // shows; the default maxCount of 0 rejects every tick.
                if (this.selectList.size >= maxCount) {
                    cb_photo_preview.isChecked = false
                    val toast = Toast.makeText(this, "最多选取 ${maxCount} 张图片", Toast.LENGTH_SHORT)
                    toast.show();
                } else {
                    this.selectList.add(imageList[currentPosition])
                }
            } else {
                // Removes only the first matching path.
                this.selectList.remove(imageList[currentPosition])
            }
            checkBtnOk()
        })
        iv_back.setOnClickListener {
            closeSelf()
        }
    }

    /**
     * Disabled with the bare label when nothing is selected; otherwise the label shows count over
     * limit, e.g. 3 of 9 gives "完成3/9".
     */
    private fun checkBtnOk () {
        if (this.selectList.size == 0) {
            btn_ok.isEnabled = false
            btn_ok.text = "完成"
        } else {
            btn_ok.isEnabled = true
            btn_ok.text = "完成" + this.selectList.size + "/" + maxCount
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps currentPosition in step with the shown page so the checkbox handler edits the right
     * image, then re-syncs the checkbox.
     */
    override fun onPageSelected(position: Int) {
        currentPosition = position
        tv_album_name.text = "${position+1}/${imageList.size}"
        cb_photo_preview.isChecked = this.selectList.contains(imageList[position])
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onBackPressed() {
        closeSelf ()
    }

    private fun closeSelf() {

        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    // Black status bar; alpha 44 only on API 19..23
    private fun exchangeTab() {
        if (Build.VERSION.SDK_INT in 19..23) {
            StatusBarUtil.setColor(this, Color.BLACK, 44)
        } else {
            StatusBarUtil.setColor(this, Color.BLACK, 0)
        }
    }

    /**
     * One holder per page: createView builds a single fitted ImageView, and UpdateUI loads the
     * page's path into it.
     */
    inner class LocalImageHolderView : Holder<String> {
        private var imageView: ImageView? = null

        override fun createView(context: Context): View {
            imageView = ImageView(context)
            imageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
            return imageView!!
        }

        /**
         * Depends on createView having run first, since imageView!! throws while it is still null.
         */
        override fun UpdateUI(context: Context?, position: Int, data: String) {

            LogUtils.loadImage(context!!, data, imageView!!)

        }
    }


}
