/*
 * Lets the user pick images from the device's MediaStore, browsing one folder at a time, and
 * returns the chosen paths as the activity result. onCreate works out how many images may still be
 * chosen from the launch extras, wires the grid and buttons, then loads folders on an io thread
 * and delivers them to the main thread. There, the first entry ("所有图片") fills imageList. imageList
 * is the same list object mAdapter displays, so the folder popup and the loader only clear and
 * refill it. Confirming, or a non-empty selection coming back from PhotoPreviewActivity, puts the
 * paths under "selectList" on the activity's own intent and finishes.
 */
package com.pelviria.mobile.family.business.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_photo_album.*
import kotlinx.android.synthetic.main.pop_album.view.*
import statusbar.util.StatusBarUtil
import java.io.File
import org.json.JSONArray

class PhotoAlbumActivity : AppCompatActivity() {

    /**
     * Replaced on the main thread by the loader result. Index 0 is always the all-images entry,
     * and the same list object is handed to DirAdapter.
     */
    private val albumList = mutableListOf<AlbumFolder>()
    /**
     * One grid cell's size in pixels: a quarter of the display width, so 1080 gives 270.
     */
    private var width = 0
    private var albumPopWindow: PopupWindow? = null
    /**
     * Count of images selected on this screen. When it reaches 0, btn_ok is disabled.
     */
    private var currentCount = 0
    /**
     * This exact instance is passed to mAdapter, so it is mutated in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private var imageList = mutableListOf<String>()
    /**
     * Replaced in onCreate by the "maxCount" extra minus the "currentCount" extra, so 9 and 3
     * leave 6 picks.
     */
    private var maxCount = 9
    /**
     * Marks the preview launch so onActivityResult ignores other results.
     */
    private val REQUEST_PHOTO_PREVIEW = 110
    /**
     * The select callback uses its second argument as a state code: 1 is a deselect, 0 is a
     * select, and -1 means the limit was reached. countText is appended to the button label.
     */
    private val mAdapter = AlbumAdapter(imageList, { imgPath, position ->
        //点击了预览
        LogUtils.log(imgPath)
        startPreviewActivity(imgPath, position)
    }, { countText, state ->
        //点击了选择
        when (state) {
            1 -> {
                // A deselect lowers the count. Dropping to zero resets the label and disables
                // confirming.
                currentCount--
                if (currentCount == 0) {
                    btn_ok.isEnabled = false
                    btn_ok.text = "完成"
                } else {
                    btn_ok.text = "完成$countText"
                }
            }
            0 -> {
                // A select always re-enables the button, because the count is now at least one.
                currentCount++
                btn_ok.isEnabled = true
                btn_ok.text = "完成$countText"
            }
            -1 -> {
                //到达最大限制
                val toast =  Toast.makeText(this, "最多只能选择 $maxCount 张图片", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    })

    private fun exchangeTab() {
        // Paints the status bar white. The third argument is 44 only on API 19 to 23 and 0
        // otherwise.
        StatusBarUtil.setColor(
            this,
            Color.WHITE,
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.M) 44 else 0
        )
        // Assigns rather than ORs the flag, so any other visibility flags are cleared. Status bar
        // icons become dark to suit the white bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun initAlbum() {
        Observable.create<MutableList<AlbumFolder>> { emitter ->
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val contentResolver = this.contentResolver
            // Only JPEG and PNG MIME types are matched, newest DATE_TAKEN first. As a result, the
            // first image met in each folder is its newest.
            val cursor =
                contentResolver.query(
                    uri,
                    null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    arrayOf("image/jpeg", "image/png", "image/jpg"),
                    MediaStore.Images.Media.DATE_TAKEN + " DESC"
                )

            // Holds the lower-cased folder paths already seen, so each folder produces one
            // AlbumFolder, built from its first (newest) image.
            val dirList = mutableListOf<String>()
            val allPicList = mutableListOf<String>()
            // Built here and handed to albumList on the main thread, which the folder popup reads.
            val albumList = mutableListOf<AlbumFolder>()
            while (cursor.moveToNext()) {
                val fileAbsolutePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                // Every image is added, lower-cased, before the parent check. allPicList can
                // therefore hold paths that belong to no folder entry.
                allPicList.add(fileAbsolutePath.toLowerCase())
                val parentFile = File(fileAbsolutePath).parentFile ?: continue
                val dirPath = parentFile.absolutePath.toLowerCase()
                val dirName = parentFile.name

                if (dirList.contains(dirPath)) {
                    continue
                } else {
                    dirList.add(dirPath)
                }
                // 列出文件夹内的图片
                val picNames = parentFile.list { _, filename ->
                    filename.endsWith(".jpg") || filename.endsWith(".JPG") || filename.endsWith(".png") ||
                            filename.endsWith(".PNG") || filename.endsWith(".jpeg") || filename.endsWith(".JPEG")
                }

                val picList = mutableListOf<String>()
                picNames.forEach {
                    // Both parts are lower-cased, so these paths can differ in case from the real
                    // file names.
                    picList.add("$dirPath/${it.toLowerCase()}")
                }
                val count = picList.size

                val albumFolder = AlbumFolder(count, fileAbsolutePath, dirPath, dirName, picList)
                albumList.add(albumFolder)
            }
            cursor.close()
            // The all-images cover is the first folder's cover, or an empty string when no folder
            // was found.
            val tempCover = if (albumList.isEmpty()) "" else albumList[0].cover
            // Sums the per-folder counts rather than using allPicList.size. Folders of 3 and 5
            // give 8.
            var count = 0
            albumList.forEach {
                count += it.count
            }
            val allPicFolder = AlbumFolder(count, tempCover, "", "所有图片", allPicList)
            // Placed first because the subscriber and the popup both treat index 0 as the default,
            // all-images view.
            albumList.add(0, allPicFolder)
            emitter.onNext(albumList)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ folderList ->
                //final result
                LogUtils.log(folderList.toString())
                // Field state is only touched here on the main thread. The io-thread code works on
                // its own local lists.
                albumList.clear()
                albumList.addAll(folderList)
                imageList.clear()
                // The grid starts out showing every image.
                folderList[0].picList!!.forEach {
                    imageList.add(it)
                }
                LogUtils.log(imageList.toString())
                LogUtils.log(imageList.size)
                mAdapter.notifyDataSetChanged()
            }, {
                //error

            }, {
                //complete
            })
    }

    private fun initView() {
        album_recycler_view.layoutManager = GridLayoutManager(this, 4)
        album_recycler_view.adapter = mAdapter
        val wm = windowManager
        val display = wm.defaultDisplay
        width = display.width / 4
        mAdapter.setItemWidth(width)
        // The adapter receives the remaining limit, that is, the extra's maximum minus images
        // already chosen elsewhere.
        mAdapter.setInitCount(maxCount)

        btn_ok.setOnClickListener {
            // The selection is written onto the intent that started this activity, which is then
            // returned as the result.
            val array = mAdapter.getSelectedImages().toTypedArray()
            intent.putExtra("selectList", array)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        iv_back.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
        tv_album_name.setOnClickListener {
            openPopupWindow()
        }
    }

    private fun openPopupWindow() {
        // The window is created once and reused, but its content view is inflated again on every
        // open.
        if (albumPopWindow == null) {
            albumPopWindow = PopupWindow(this)
        }
        albumPopWindow?.let { popWindow ->
            popWindow.setBackgroundDrawable(ColorDrawable(0x22000000))
            popWindow.contentView = LayoutInflater.from(this).inflate(R.layout.pop_album, null)
            popWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popWindow.isOutsideTouchable = false
            popWindow.isFocusable = true

            // Shown below the title bar before its list is set up. The list is filled right after.
            popWindow.showAsDropDown(layout_title)

            popWindow.contentView.dir_recycler_view.layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // Choosing a folder swaps the grid contents for that folder's picList, shows its name
            // as the title, and closes the popup.
            popWindow.contentView.dir_recycler_view.adapter = DirAdapter(albumList) {
                imageList.clear()
                LogUtils.log(it.toString())
                it.picList!!.forEach { path ->
                    imageList.add(path)
                }
                mAdapter.notifyDataSetChanged()
                tv_album_name.text = it.dirName
                popWindow.dismiss()
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun startPreviewActivity(imgPath: String, position: Int) {
        val intent = Intent(this, PhotoPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("path", imgPath)
        // The current selection and the full visible list are passed as JSON array strings.
        intent.putExtra("selectList", JSONArray(mAdapter.getSelectedImages()).toString())
        intent.putExtra("imageList", JSONArray(imageList).toString())
        intent.putExtra("maxCount", maxCount)
        //只有在SDK >= 21时才能使用共享元素动画跳转
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The title bar is the shared element, matched by its own transition name.
            val titleImgPair = androidx.core.util.Pair<View, String>(layout_title, ViewCompat.getTransitionName(layout_title))
            //创建ActivityOptions
            val options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(this, titleImgPair)
            startActivityForResult(intent, REQUEST_PHOTO_PREVIEW, options.toBundle())
        } else {
            startActivityForResult(intent, REQUEST_PHOTO_PREVIEW)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PHOTO_PREVIEW) {
            //预览退出返回
            val gson = Gson()
            // Expects a JSON array of paths under "selectListBack". data!! throws if the preview
            // returned OK without an intent.
            val selectListFromPreview = gson.fromJson(data!!.getStringExtra("selectListBack"), List::class.java)
            selectListFromPreview as List<String>
            // An empty list leaves this screen open. A non-empty one ends it at once with those
            // paths as "selectList".
            if (selectListFromPreview.size > 0) {
                val array =
                    selectListFromPreview.toTypedArray()
                intent.putExtra("selectList", array)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Back always reports cancellation, with no selection attached.
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_album)

        exchangeTab()
        currentCount = 0
        maxCount = intent.getIntExtra("maxCount", 9)
        // This local shadows the field, so the field stays 0 and the extra only reduces maxCount.
        val currentCount = intent.getIntExtra("currentCount", 0)
        maxCount -= currentCount
        // The adapter is attached and sized before initAlbum starts the asynchronous load that
        // fills it.
        initView()
        initAlbum()
    }

    /**
     * count is the number of files listed on disk for the folder. dir is the lower-cased folder
     * path, or an empty string for the all-images entry.
     */
    data class AlbumFolder(
        val count: Int,
        /**
        @param cover 封面图片的绝对路径
         */
        val cover: String,
        /**
        @param dir 文件夹的绝对路径
         */
        val dir: String,
        val dirName: String,
        val picList: List<String>?
    )
}
