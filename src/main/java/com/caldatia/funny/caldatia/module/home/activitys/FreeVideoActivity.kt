/*
 * Shows a two-column grid of video clips filtered by a video type, with a header row of type
 * choices supplied by the caller. start packs the type list into the intent, and onCreate copies
 * it into headerList, which setupVideoList turns into the single type-2 header row at the top of
 * videoList. Tapping a type sets typeId and triggers a refresh, which trims videoList back to the
 * header and has loadVideoList fetch page 1, while load-more appends later pages to the same list.
 * Tapping a clip fetches its playback data and opens UserPreviewActivity, whose result writes
 * updated counts back into that row.
 */
package com.caldatia.funny.caldatia.module.home.activitys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.home.adapter.HomeMultiTypeAdapter
import com.caldatia.funny.caldatia.module.home.bean.HomeData
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.home.bean.VideoInfo
import com.caldatia.funny.caldatia.module.home.bean.VideoTypeObject
import com.caldatia.funny.caldatia.module.home.interfaces.FragmentVideoListener
import com.caldatia.funny.caldatia.module.home.repository.VideoRepository
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class FreeVideoActivity : BaseActivity() {

    /**
     * Type filter sent with every clip request; it starts at 0 and changes only when a header type
     * is tapped.
     */
    private var typeId: Int = 0
    /**
     * Set by onEmpty and cleared by a refresh; while it is set, load-more closes without making a
     * request.
     */
    private var noMoreData: Boolean = false
    /**
     * True from the start of startPlayback until that request's onError or onFinish runs.
     */
    private var loading: Boolean = false
    private lateinit var smartRefreshLayout : SmartRefreshLayout
    private lateinit var recyclerView : RecyclerView
    private lateinit var relativeLayout : RelativeLayout
    private lateinit var backImage : ImageView
    private lateinit var titleText : TextView
    private lateinit var adapter : HomeMultiTypeAdapter
    /**
     * Backing list shared with the adapter: the type-2 header comes first and type-3 clip rows
     * follow, and positions from adapter callbacks are used directly as indexes here.
     */
    private lateinit var videoList: MutableList<HomeData>
    private lateinit var headerList: MutableList<VideoTypeObject>
    /**
     * Next page to request, counted from 1; a refresh resets it to 1 and each successful load adds
     * 1, so after pages 1 and 2 have loaded it is 3.
     */
    private var currentPage = 1
    private var pageSize = 10
    private var sortOrder = 1

    companion object {
        private const val TAG = "FreeVideoActivity"
        /**
         * The list sits inside a nested Bundle under "bundle", so onCreate must read it back with
         * getBundleExtra and then getParcelableArrayList, using the same two keys.
         */
        fun start(activity : Activity, typeList : ArrayList<VideoTypeObject>) {
            val intent = Intent(activity, FreeVideoActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelableArrayList("typeList", typeList)
            intent.putExtra("bundle", bundle)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_video)
        headerList = ArrayList()
        // Requires the activity to have been opened through start; if the "bundle" extra is
        // absent, this line throws instead of showing an empty screen.
        val typeList = intent.getBundleExtra("bundle").getParcelableArrayList<VideoTypeObject>("typeList")
        headerList.addAll(typeList)
        // initRefresh comes last because its refresh handler fills videoList and notifies the
        // adapter that setupVideoList creates.
        initViews()
        setupVideoList()
        initListeners()
        initRefresh()
    }

    override fun onResume() {
        super.onResume()
        setTransparentStatusBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK result from UserPreviewActivity is handled, and the returned position
        // is used as a videoList index, so it must still point at the same row.
        if (resultCode == Activity.RESULT_OK && requestCode == UserPreviewActivity.getRequestCode()) {
            data ?: return
            val playVideoObject = data.getParcelableExtra<PlayVideoObject>("videoUrl")
            val position = data.getIntExtra("position", -1)
            if (playVideoObject != null && position != -1) {
                /*鉴定视频播放，观看量是否增加，进行更新数据*/
                videoList[position].detail?: return
                // support takes the view count sent back by the preview screen, while watchNumber
                // goes up locally by one, so 41 becomes 42; only that row is redrawn.
                videoList[position].detail!!.support = playVideoObject.viewCount
                videoList[position].detail!!.watchNumber += 1
                adapter.notifyItemChanged(position)
            }
        }
    }

    override fun initViews() {
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        relativeLayout = findViewById(R.id.relative)
        titleText = findViewById(R.id.title)
        backImage = findViewById(R.id.back)
        relativeLayout.setBackgroundResource(R.drawable.background_gradien_535959_to_313443)
        val space : View = findViewById(R.id.space)
        // The spacer gets the status bar's height so the title bar sits below the transparent
        // status bar applied in onResume.
        space.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this))
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.addItemDecoration(SpaceItemDecoration(0,
                DensityUtils.dp2px(this, 10F),
                0,
                0
        ))
        titleText.text = getString(R.string.free_video)
    }

    override fun initListeners() {
        backImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    private fun setupVideoList() {
        videoList = ArrayList()
        val homeData = HomeData()
        homeData.videoTypes = headerList
        // Type 2 marks the header row, and a refresh keeps only rows of this type.
        homeData.type = 2
        videoList.add(homeData)
        // Screen width minus 40dp, passed to the adapter with the column count 2; if dp2px turns
        // 40dp into 120px, a 1080px-wide screen gives 960.
        val itemWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 40F)
        adapter = HomeMultiTypeAdapter(this, itemWidth, 2, videoList, false)
        recyclerView.adapter = adapter
        adapter.setListener(object : FragmentVideoListener {
            // The clicked data is ignored, and startPlayback reads the row again from videoList by
            // position.
            override fun onClickVideoItem(position: Int, data: VideoInfo) {
                startPlayback(position)
            }

            // Changing the type reuses the refresh path, which clears the old clips and loads page
            // 1 for the new typeId.
            override fun onClickVideoTypeItem(data: VideoTypeObject) {
                typeId = data.id
                smartRefreshLayout.autoRefresh()
            }

            // The free-more and live callbacks do nothing on this screen.
            override fun onClickFreeMore() {

            }

            override fun onClickLiveItem(position: Int, index: Int, data: LiveObject) {

            }

            override fun onClickLiveMore() {

            }
        })
    }

    private fun startPlayback(position: Int) {
        // A row without detail opens nothing and shows no dialog.
        videoList[position].detail?: return
        loading = true
        val dialog = DialogUtils.loadingDialog(this, getString(R.string.loading), false)
        dialog.show()
        // Both the clip id and the whole detail object are sent; the success handler then copies
        // fields from the same row into the response.
        VideoRepository.loadPlayVideo(videoList[position].detail!!.id, videoList[position].detail!!, object : ApiCallback<PlayVideoObject>() {
            override fun onSuccess(dataResponse: PlayVideoObject) {
                // Row values are stored under other field names (vuserId in videoId, userHead in
                // thumbnail, userName in cover, id in rank), and these fields carry the row's data
                // to UserPreviewActivity.
                dataResponse.videoId = videoList[position].detail!!.vuserId
                dataResponse.thumbnail = videoList[position].detail!!.userHead
                dataResponse.cover = videoList[position].detail!!.userName
                dataResponse.rank = videoList[position].detail!!.id
                // label keeps the value from the response when imgUrl is null or empty.
                if (!TextUtils.isEmpty(videoList[position].detail!!.imgUrl)) {
                    dataResponse.label = videoList[position].detail!!.imgUrl
                }
                // viewCount starts as this row's support value, and onActivityResult copies the
                // returned count back into support.
                dataResponse.viewCount = videoList[position].detail!!.support
                // position is passed along so the result can be written back to this same row.
                UserPreviewActivity.start(this@FreeVideoActivity, null, dataResponse, position)
            }

            override fun onFailure(message: String?) {
            }

            override fun onError(error: Throwable) {
                // The loading dialog is dismissed here and in onFinish.
                DialogUtils.dismissIfShowing(dialog)
                loading = false
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }

            override fun onFinish() {
                loading = false
                DialogUtils.dismissIfShowing(dialog)
            }
        })
    }

    private fun initRefresh() {
        smartRefreshLayout.setEnableAutoLoadMore(true)
        // The first page is loaded through this refresh rather than by a direct loadVideoList
        // call.
        smartRefreshLayout.autoRefresh()
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // A refresh restarts paging and empties the list, all but the type header, before
                // loading, so old pages never mix with the new first page.
                currentPage = 1
                noMoreData = false
                videoList.retainAll { it.type == 2 }
                loadVideoList()
                // Clearing the no-more-data footer and re-enabling load-more undoes what an
                // earlier empty or failed load may have set.
                smartRefreshLayout.setNoMoreData(false)
                if (!smartRefreshLayout.isEnableLoadMore) {
                    smartRefreshLayout.setEnableLoadMore(true)
                }
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Once noMoreData is set, pulling up only closes the footer in its no-more-data
                // state and sends no request.
                if (!noMoreData) {
                    smartRefreshLayout.setNoMoreData(false)
                    loadVideoList()
                } else {
                    smartRefreshLayout.finishLoadMore()
                    smartRefreshLayout.setNoMoreData(true)
                }
            }
        })
    }

    private fun loadVideoList() {
        // Requests page currentPage of pageSize clips for typeId with sortOrder; every callback
        // works on the shared videoList.
        VideoRepository.loadVideoClips(currentPage, pageSize, sortOrder, typeId, object : ApiCallback<List<VideoInfo>>() {
            override fun onSuccess(dataResponse: List<VideoInfo>) {
                // currentPage still holds the page just requested, since it moves forward only at
                // the end of this handler, so page 1 finishes the refresh and later pages finish
                // load-more.
                if (currentPage == 1) {
                    smartRefreshLayout.finishRefresh(500, true)
                } else {
                    smartRefreshLayout.finishLoadMore(500, true, false)
                }
                // Each clip becomes a type-3 row appended after the existing ones; with full pages
                // of 10, page 2 fills indexes 11 to 20, after the header and page 1.
                for (data in dataResponse) {
                    val homeData = HomeData()
                    homeData.type = 3
                    homeData.detail = data
                    videoList.add(homeData)
                }
                if (videoList.size > 0) {
                    // The whole list is redrawn, not just the appended range.
                    adapter.notifyDataSetChanged()
                } else {
                    smartRefreshLayout.setEnableLoadMore(false)
                }
                // Because the page number moves forward only on success, a failed page is
                // requested again by the next load-more.
                currentPage += 1
            }

            override fun onFailure(message: String?) {
                super.onFailure(message)
                // Both indicators are finished as failed because the handler does not check which
                // one is active, and load-more passes true as its no-more-data flag.
                smartRefreshLayout.finishRefresh(1000, false)
                smartRefreshLayout.finishLoadMore(1000, false, true)
                if (videoList.size == 0) {
                    smartRefreshLayout.setEnableLoadMore(false)
                }
            }

            override fun onAuthFailed() {
                // Handled like onFailure, plus a toast about restricted access.
                smartRefreshLayout.finishRefresh(1000, false)
                smartRefreshLayout.finishLoadMore(1000, false, true)
                ToastUtils.showLongToast(getString(R.string.access_restriction))
                if (videoList.size == 0) {
                    smartRefreshLayout.setEnableLoadMore(false)
                }
            }

            override fun onError(error: Throwable) {
                // Network or parsing errors finish both indicators as failed and show a generic
                // error toast.
                smartRefreshLayout.finishRefresh(1000, false)
                smartRefreshLayout.finishLoadMore(1000, false, true)
                error.printStackTrace()
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                if (videoList.size == 0) {
                    smartRefreshLayout.setEnableLoadMore(true)
                }
            }

            override fun onEmpty() {
                // An empty page ends paging until a refresh resets noMoreData.
                noMoreData = true
            }

            override fun onFinish() {
                super.onFinish()
                // Load-more is switched off whenever the list is empty once the request is done,
                // whichever callback ran before.
                if (videoList.size == 0) {
                    smartRefreshLayout.setEnableLoadMore(false)
                }
                // Only an empty page (onEmpty) ends paging, so load-more finishes with more to come.
                if (currentPage == 1) {
                    smartRefreshLayout.finishRefresh(500, true)
                } else {
                    smartRefreshLayout.finishLoadMore(500, true, false)
                }
            }
        })
    }
}
