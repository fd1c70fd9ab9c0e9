/*
 * Shows a paged timeline of growth logs in a pull-to-refresh RecyclerView and sends taps on a
 * log's images, audio or video to an album screen, the shared audio player or a video player
 * screen. initData asks the presenter for the first page, and fillGrowthIndex resets the list and
 * paging state from it. A scroll listener asks for the next page, keyed by the last log's id, once
 * the end of a full page is visible, and fillMoreLogs appends that page. growthLogs, pageIndex and
 * canLoadMore are shared by these callbacks, and the adapter gets the whole index plus the
 * load-more flag after every change. One CustomAudioPlayer is stopped when the user opens another
 * screen, when the fragment is hidden or paused, and when a playing audio row scrolls out of view.
 */
package com.pelviria.mobile.family.business.growth

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fendaria.edu.library.base.BaseMvpFragment
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.R
import com.pelviria.mobile.family.business.common.AlbumActivity
import com.pelviria.mobile.family.business.common.CustomAudioPlayer
import com.pelviria.mobile.family.business.common.CustomVideoPlayer
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.domain.GrowthIndex
import com.pelviria.mobile.family.domain.GrowthInfo
import com.pelviria.mobile.family.domain.GrowthLog
import com.pelviria.mobile.family.ui.ToolbarCompat
import org.json.JSONArray
import org.json.JSONObject

class GrowthFragment : BaseMvpFragment<GrowthContract.IGrowthView, GrowthPresenterImpl>(), GrowthContract.IGrowthView {

    /**
     * Assigned again on each right-button tap; the chosen-type callback dismisses the dialog
     * through this field, which is already set by the time the user can pick a type.
     */
    private lateinit var typeDialog: GrowthTypeDialog

    override fun initView(savedInstanceState: Bundle?, view: View) {
        rootView.findViewById<ToolbarCompat>(R.id.toolBar).setTitle("成长时光机")
        rootView.findViewById<ToolbarCompat>(R.id.toolBar).setTitleTextColor(resources.getColor(R.color.black_333))
        rootView.findViewById<ToolbarCompat>(R.id.toolBar).setRightButtonResColor(R.color.btn_release_selector)
        rootView.findViewById<ToolbarCompat>(R.id.toolBar).setRightButtonClick {
            typeDialog = GrowthTypeDialog.newInstance {
                startReleaseDelegate(it)
                typeDialog.dismiss()
            }
            typeDialog.show(activity!!.supportFragmentManager, "dialog")
            typeDialog.isCancelable = true
        }
        // Tapping the toolbar title jumps back to the top; the child-count check skips the scroll
        // when the list has nothing shown.
        rootView.findViewById<ToolbarCompat>(R.id.toolBar).findViewById<View>(R.id.toolbar_title)
                .setOnClickListener {
                    if (rootView.findViewById<RecyclerView>(R.id.growth_recycler_view).childCount > 0) {
                        rootView.findViewById<RecyclerView>(R.id.growth_recycler_view).scrollToPosition(0)
                    }
                }
        initRecyclerView()
    }

    /**
     * Stays null until the first fillGrowthIndex; fillMoreLogs and showLoadMoreError dereference
     * it with !!, so they depend on a first page having been filled.
     */
    private var growthIndex: GrowthIndex? = null
    private val audioPlayer: CustomAudioPlayer = CustomAudioPlayer()
/**
 * Built with no data and three callbacks: image tap, audio tap and video tap. groupPosition
 * indexes growthLogs directly, so the adapter's group order must match growthLogs.
 */
private val mAdapter: GrowthAdapter = GrowthAdapter(null, { groupPosition, itemPosition, imgUrl ->
	LogUtils.log("groupPosition = $groupPosition,itemPosition = $itemPosition,path = $imgUrl")
	val obj: JSONObject = JSONObject()
	obj.put("currentImg", imgUrl)
	// The album screen gets the tapped URL plus every item of that log's content list as one JSON
	// string in the "albumInfo" extra.
	obj.put("totalImg", JSONArray(growthLogs[groupPosition].content as List<*>))
	val intent: Intent = Intent(activity, AlbumActivity::class.java)
	intent.putExtra("albumInfo", obj.toString())
	startActivity(intent)
	audioPlayer.stop()
}, { audioUrl, duration, view ->
	if (audioUrl.isEmpty()) {
		// An empty audio URL only shows a toast and leaves the player as it is.
		LogUtils.toast(this, "音频流为空！")
	} else {
		// The shared player gets the URL, duration and the tapped row view, so only one clip plays
		// at a time across the list.
		audioPlayer.setCurrentDataSource(audioUrl, duration, view)
	}
}, { videoUrl, coverUrl, view ->
	if (videoUrl.isEmpty()) {
		LogUtils.toast(this, "视频流为空！")
	} else {
		// Audio is stopped before the video screen opens so the two do not play together.
		audioPlayer.stop()
		startPlayerActivity(videoUrl, coverUrl, view)
	}
})

	/**
	 * Opens the video player with the "videoPath" and "cover" extras. On API 21 and up the row's
	 * iv_video_cover is a shared element under the name "sharedVideo", so the animation needs a
	 * view with that transition name in the player screen.
	 */
	private fun startPlayerActivity(videoUrl: String, coverUrl: String, view: View) {
		val intent: Intent = Intent(activity, CustomVideoPlayer::class.java)
		intent.putExtra("videoPath", videoUrl)
		intent.putExtra("cover", coverUrl)
		if (Build.VERSION.SDK_INT >= 21) {
			startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view.findViewById<View>(R.id.iv_video_cover), "sharedVideo").toBundle())
		} else {
			startActivity(intent)
		}
		audioPlayer.stop()
	}

	/**
	 * All logs loaded so far, in display order; the image callback and the load-more cursor both
	 * read it.
	 */
	private val growthLogs: MutableList<GrowthLog> = mutableListOf()
	private var scrollPosition: Int = 0
	/**
	 * Page size sent with both the first-page and load-more requests.
	 */
	private val pageSize = 6
	/**
	 * Number of pages loaded: reset to 1 by fillGrowthIndex and raised by each fillMoreLogs.
	 */
	private var pageIndex = 1
	/**
	 * False until a full first page has arrived, so no load-more fires before that.
	 */
	private var canLoadMore: Boolean = false
	private fun initRecyclerView() {
		rootView!!.findViewById<RecyclerView>(R.id.growth_recycler_view).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
		(rootView!!.findViewById<RecyclerView>(R.id.growth_recycler_view)).adapter = mAdapter
		rootView!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.BLACK)
		// A pull reloads from the first page; fillGrowthIndex or showError turns the spinner off.
		rootView!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
			rootView!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
			initData()
		}
		rootView!!.findViewById<RecyclerView>(R.id.growth_recycler_view).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
			override fun onChildViewAttachedToWindow(v: View) {   //刚滑入
				scrollPosition = rootView!!.findViewById<RecyclerView>(R.id.growth_recycler_view).getChildAdapterPosition(v)
			}

			// When a row with a visible audio layout leaves the screen, a positive progress is
			// reset to 0 and playback stops. With zero progress, playback stops only if the play
			// handle exists and is not clickable; a clickable handle or a missing one returns
			// without stopping.
			override fun onChildViewDetachedFromWindow(v: View) {   //刚滑出
				val llAudio: LinearLayout? = v.findViewById(R.id.layout_audio)
				if (llAudio != null && llAudio.visibility == View.VISIBLE) {
					val pbAudio: ProgressBar? = v.findViewById(R.id.pb_audio)
					if (pbAudio != null && pbAudio.progress > 0) {
						pbAudio.progress = 0
					} else {
						val ivAudio: ImageView = v.findViewById(R.id.iv_play_handle) ?: return
						if (ivAudio.isClickable) {
							return
						}
					}
					audioPlayer.stop()
				}
			}
		})

		// The cast holds because initRecyclerView set a LinearLayoutManager on this list just
		// above.
		var manager = rootView!!.findViewById<RecyclerView>(R.id.growth_recycler_view).layoutManager as LinearLayoutManager

		rootView!!.findViewById<RecyclerView>(R.id.growth_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				var lastVisibleItem: Int = manager.findLastVisibleItemPosition()
				// The size check expects the adapter to hold exactly three rows more than
				// growthLogs. For example, 6 logs give 9 items, and load-more fires when item 8 is
				// the last visible one.
				val totalItemCount = recyclerView.adapter!!.itemCount
				//滑到最后一项且上一页已加载满时,加载下一页数据
				if (lastVisibleItem == totalItemCount - 1 && growthLogs.size + 1 + 1 == totalItemCount - 1 && canLoadMore) {
					LogUtils.log("我要加载更多！")
					// Cleared before the request so further scroll events do not send duplicates;
					// fillMoreLogs sets it again, and showLoadMoreError keeps it false.
					canLoadMore = false
					// canLoadMore is only true with at least pageSize logs, so growthLogs is not
					// empty here and its last id is the paging cursor.
					mPresenter?.loadMoreLogs(1, growthLogs[growthLogs.size - 1].id, pageSize)
				}
			}
		})

	}

	override fun initPresenter() = GrowthPresenterImpl()
	override fun getContentViewId(): Int {
		return R.layout.delegate_growth
	}

	override fun initData() {
		// Also called by pull-to-refresh and after a successful release, so each of these restarts
		// from the first page.
		mPresenter?.getGrowthIndex(pageSize)
	}

	override fun showError(error: String) {
		LogUtils.toast(this, error)
		// Stops the refresh spinner so a failed load does not leave it spinning.
		rootView!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
	}

	/**
	 * Image URLs for getNewOn; it takes slices from the start of this array.
	 */
	private val imageArray: Array<String> = arrayOf(
			"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=885513132,2236040222&fm=27&gp=0.jpg",
			"https://ss0.baidu.com/-Po3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=6a4d01e85e66d01661199828a72ad498/8601a18b87d6277fcdb9b01d24381f30e924fc68.jpg",
			"https://ss0.baidu.com/94o3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=204ed7ec5d3d269731d30e5d65fab24f/64380cd7912397dd21e672225582b2b7d0a2877d.jpg",
			"https://ss1.baidu.com/-4o3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=2c4e309869380cd7f91ea4ed9144ad14/ca1349540923dd54ca7e6840dd09b3de9c82488d.jpg",
			"https://ss0.baidu.com/94o3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=64b8dfdd77cb0a469a228d395b63f63e/7dd98d1001e939014974b01977ec54e736d196a6.jpg",
			"https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3668554427,3084213941&fm=200&gp=0.jpg",
			"https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3467170169,1132186902&fm=200&gp=0.jpg",
			"https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3491324078,3983383560&fm=200&gp=0.jpg",
			"https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3467170169,1132186902&fm=200&gp=0.jpg",
			"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2546717774,3910079056&fm=200&gp=0.jpg"
						   )

	//生成一条测试用的成长记录
	private fun getNewOn(id: Int): GrowthInfo {
		// id % 9 takes 0 to 8 images from the start of imageArray; for example, id 12 gives the
		// first 3.
		val images: Array<String> = imageArray.copyOfRange(0, id % 9)
		var videoUrl: String
		var videoCover: String
		// The type is 0, 1 or 2; only 2 picks a video, using one random index into both videoArray
		// and videoCovers so the URL and cover belong together.
		val type = (Math.random() * 3).toInt()
		if (type == 2) {
			val temp = (Math.random() * 3).toInt()
			videoUrl = videoArray[temp]
			videoCover = videoCovers[temp]
		} else {
			videoUrl = ""
			videoCover = ""
		}
		return GrowthInfo("https://ss0.baidu.com/7Po3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=896a93750033874483c5297c610fd937/55e736d12f2eb938e41eb7d7d9628535e5dd6fa0.jpg",
				"李大明" + id,
				"哥哥",
				"03-02 08:54",
				array[(Math.random() * 6).toInt()],
				images.asList(),
				videoUrl,
				"http://sc1.111ttt.cn:8282/2017/1/05m/09/298092032442.m4a?tflag=1519095601&pin=6cd414115fdb9a950d827487b16b5f97#.mp3",
				videoCover,
				type
				  )
	}

	/**
	 * Six texts; getNewOn picks one with a random index from 0 to 5.
	 */
	private val array: Array<String> = arrayOf(
			"\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u54c8\u54c8\u554a\u54c8\u54c8\u554a",
			"\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8",
			"\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u54c8\u54c8\u554a\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u54c8\u54c8\u554a\u54c8\u54c8\u554a",
			"\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u54c8\u54c8\u554a\u54c8\u54c8\u554a",
			"\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d",
			"\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8\u54c8\u554a\u633a\u597d\u7684\u54c8\u54c8"
					)        //6

	/**
	 * Indexed in parallel with videoCovers; both arrays have three entries.
	 */
	private val videoArray: Array<String> = arrayOf(
			"http://video.example/6ea7357bc3fa4658b29b7933ba575008/fbbba953374248eb913cb1408dc61d85-5287d2089db37e62345123a1be272f8b.mp4",
			"http://video.example/35b3dc97fbc240219961bd1fccc6400b/8d9b76ab5a584bce84a8afce012b72d3-5287d2089db37e62345123a1be272f8b.mp4",
			"http://video.example/df6096e7878541cbbea3f7298683fbed/ef76450342914427beafe9368a4e0397-5287d2089db37e62345123a1be272f8b.mp4"
												 )


	private val videoCovers: Array<String> = arrayOf(
			"http://pic.example/jzvd-pic/bd7ffc84-8407-4037-a078-7d922ce0fb0f.jpg"
			, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=885513132,2236040222&fm=27&gp=0.jpg"
			, "http://pic.example/jzvd-pic/ccd86ca1-66c7-4331-9450-a3b7f765424a.png"
												)

	override fun fillGrowthIndex(growthIndex: GrowthIndex) {
		// A new index replaces everything, so paging restarts at page 1 with an empty list before
		// the new logs are added.
		pageIndex = 1
		growthLogs.clear()
		this.growthIndex = growthIndex
		growthLogs.addAll(growthIndex.logs)
		// This is the same as size >= pageSize * pageIndex. For example, a first page of 6 logs
		// enables load-more and a page of 4 does not.
		canLoadMore = growthLogs.size + 1 >= 1 + pageSize * pageIndex
		mAdapter.setGrowthIndex(growthIndex, canLoadMore)
		rootView!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
	}

	/**
	 * Writes the combined list back into growthIndex.logs so the adapter gets every log. For
	 * example, 6 + 6 = 12 >= 12 keeps load-more on, while 6 + 3 = 9 < 12 turns it off.
	 */
	override fun fillMoreLogs(logs: MutableList<GrowthLog>) {
		pageIndex++
		growthLogs.addAll(logs)
		this.growthIndex!!.logs = growthLogs
		canLoadMore = growthLogs.size + 1 >= 1 + pageSize * pageIndex
		mAdapter.setGrowthIndex(this.growthIndex!!, canLoadMore)
	}

	override fun showLoadMoreError(error: String) {
		// Any load-more error is treated as the end of the data: a toast, and load-more is turned
		// off in both the fragment and the adapter.
		LogUtils.toast(this, "没有更多数据了")
		canLoadMore = false
		mAdapter.setGrowthIndex(this.growthIndex!!, canLoadMore)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only a release started by startReleaseDelegate that returns RESULT_OK reloads the list.
		when (requestCode) {
			Constants.RELEASE_REQUEST_CODE -> {
				if (resultCode == Activity.RESULT_OK) {
					LogUtils.toast(this, "日志上传成功！")
					initData()
				}
			}
		}
	}

	/**
	 * Stops audio when the fragment is hidden, for example by another fragment being shown in its
	 * place.
	 */
	override fun onHiddenChanged(hidden: Boolean) {
		LogUtils.log("GrowthDelegate is hidden?  " + hidden)
		super.onHiddenChanged(hidden)
		if (hidden) {
			audioPlayer.stop()
		}
	}

	override fun onPause() {
		super.onPause()
		audioPlayer.stop()
	}

	/**
	 * The type picked in the dialog goes in the "type" extra, and the request code matches the
	 * branch in onActivityResult.
	 */
	internal fun startReleaseDelegate(type: Int) {
		startActivityForResult(Intent(activity, ReleaseActivity::class.java).putExtra("type", type), Constants.RELEASE_REQUEST_CODE)
		audioPlayer.stop()
	}
}
