/*
 * Runs the home screen's tab pager and shows a progress bar for video uploads, including uploads
 * resumed from AppConfig.apiRequests. loadData binds the views, wires the tab clicks and page
 * changes, installs the pager adapter and then restarts each pending upload through uploadVideo.
 * uploadVideo moves the pager, reveals the upload bar with the user's head image and passes the
 * file to FileUploader. The upload callbacks only store a percentage and post delayed messages.
 * HomeHandler applies those messages to the views and holds the fragment through a WeakReference,
 * so a pending message does not keep the fragment alive.
 */
package com.caldatia.funny.caldatia.module.main.channel

import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseFragment
import com.caldatia.funny.caldatia.module.home.video.HomeVideoFragment
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.activity.RankingListActivity
import com.caldatia.funny.caldatia.module.main.adapter.FragmentsPagerAdapter
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.observer.ProgressObserver
import com.caldatia.funny.caldatia.retrofits.upload.FileUploader
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.RoundImageView
import com.hotlive.echat.R
import java.io.File
import java.lang.ref.WeakReference

class HomeFragment : BaseFragment() {
    private lateinit var searchImage: ImageView
    private lateinit var otherImage: ImageView
    private lateinit var newsText: TextView
    private lateinit var hotText: TextView
    private lateinit var videoText: TextView
    private lateinit var viewPager: ViewPager
    private lateinit var lineNewImage: ImageView
    private lateinit var lineVideoImage: ImageView
    private lateinit var lineHotView: View
    private lateinit var uploadLayout: LinearLayout
    private lateinit var headImage: RoundImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var titleLayout: RelativeLayout
    private lateinit var mainView: View

    private lateinit var fragmentList: List<Fragment>

    private var currentPage: Int = 1
    /**
     * uploadFile, uploadPrivate and uploadProgress are single fields shared by every upload
     * started here. The handler reads them as they stand when a message is delivered, not as they
     * were when it was posted.
     */
    private var uploadFile: File? = null
    private var uploadPrivate = false
    /**
     * Percentage from 0 to 100, written in onProgress and shown when message 1 is handled.
     */
    private var uploadProgress = 0
    /**
     * Created during construction so it exists before any upload callback can post to it.
     */
    private val handler: HomeHandler

    init {
        handler = HomeHandler(this)
    }

    companion object {
        private const val TAG = "HomeFragment"
    }

    override fun getLayoutResId(): Int = R.layout.fragement_home

    override fun loadData() {
        // loadData runs once the view is inflated, so rootView is non-null here.
        val rootView = rootView!!

        // Must run before setListeners, setupViewPager and uploadVideo, which all use the lateinit
        // views it assigns.
        bindViews(rootView)

        setListeners()

        setupViewPager()

        // Resumes uploads still pending in AppConfig.apiRequests. Each entry gives the file path,
        // the cover path, the private flag and the video description, in uploadVideo's argument
        // order.
        val iterator = AppConfig.apiRequests.iterator()

        while (iterator.hasNext()) {
            val entry = iterator.next()
            val upload = entry.value
            LogUtils.logError("ffff", "  dddd " + AppConfig.apiRequests.size)
            // Each call overwrites uploadFile and uploadPrivate, so with several pending entries
            // those fields describe the last upload started.
            uploadVideo(File(upload.body), upload.header, upload.isEnabled, upload.path)
        }
    }

    private fun bindViews(rootView: View) {
        searchImage = rootView.findViewById(R.id.search)
        otherImage = rootView.findViewById(R.id.other)
        newsText = rootView.findViewById(R.id.news)
        hotText = rootView.findViewById(R.id.hot)
        videoText = rootView.findViewById(R.id.video)
        viewPager = rootView.findViewById(R.id.viewPager)
        lineNewImage = rootView.findViewById(R.id.line_new)
        lineVideoImage = rootView.findViewById(R.id.line_video)
        lineHotView = rootView.findViewById(R.id.line_hot)
        uploadLayout = rootView.findViewById(R.id.ll_upload)
        headImage = rootView.findViewById(R.id.head)
        progressBar = rootView.findViewById(R.id.progress)
        titleLayout = rootView.findViewById(R.id.rl_title)
        mainView = rootView.findViewById(R.id.view)

        // The bar stays hidden until uploadVideo shows it, and HomeHandler hides it again on
        // success or failure.
        uploadLayout.visibility = View.GONE

        headImage.setBorderRadius(2)
        headImage.setCorners(15)
    }

    private fun setListeners() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each case shows one underline, sets the marked label to 18 and the others to 14.
            // Pages 0 and 2 both mark the video tab, and page 1 marks the hot tab.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        lineNewImage.visibility = View.GONE
                        lineHotView.visibility = View.GONE
                        lineVideoImage.visibility = View.VISIBLE

                        newsText.textSize = 14F
                        hotText.textSize = 14F
                        videoText.textSize = 18F
                    }
                    1 -> {
                        lineNewImage.visibility = View.GONE
                        lineHotView.visibility = View.VISIBLE
                        lineVideoImage.visibility = View.GONE

                        newsText.textSize = 14F
                        hotText.textSize = 18F
                        videoText.textSize = 14F
                    }
                    2 -> {
                        lineNewImage.visibility = View.GONE
                        lineHotView.visibility = View.GONE
                        lineVideoImage.visibility = View.VISIBLE

                        newsText.textSize = 14F
                        hotText.textSize = 14F
                        videoText.textSize = 18F
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // The news and video labels both select page 0, while the hot label selects page 1.
        newsText.setOnClickListener {
            viewPager.setCurrentItem(0)
        }

        hotText.setOnClickListener {
            viewPager.setCurrentItem(1)
        }

        videoText.setOnClickListener {
            viewPager.setCurrentItem(0)
        }

        otherImage.setOnClickListener { showPopupWindow() }

        searchImage.setOnClickListener { RankingListActivity.start(activity!!)}
    }

    private fun showPopupWindow() {
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_window_fragment_home, null)
        // Passing false for focusable lets the screen underneath keep receiving key input while
        // the popup is open.
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        val allLayout = view.findViewById<LinearLayout>(R.id.ll_all)
        val femaleLayout = view.findViewById<LinearLayout>(R.id.ll_female)
        val maleLayout = view.findViewById<LinearLayout>(R.id.ll_male)

        allLayout.setOnClickListener { }

        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // On older platform versions, a PopupWindow dismisses on outside touches only when it has
        // a background drawable, so an empty one is set.
        popupWindow.setBackgroundDrawable(BitmapDrawable())

        // Anchored below the video label and shifted 200 pixels to the right.
        popupWindow.showAsDropDown(videoText, 200, 0)
    }

    private fun setupViewPager() {
        fragmentList = listOf(HomeVideoFragment())

        // childFragmentManager makes the pager's fragments children of this fragment, so they
        // follow its lifecycle.
        viewPager.adapter = FragmentsPagerAdapter(childFragmentManager, fragmentList)
        viewPager.currentItem = 1
    }

    fun uploadVideo(uploadFile: File, coverPath: String?, isPrivate: Boolean, description: String?) {
        // Views are bound in loadData, so a call before the view exists would touch
        // uninitialised lateinit fields. rootView is checked because loadData itself resumes
        // queued uploads before onCreateView has returned the view.
        if (rootView == null) return
        // A private upload moves the pager to item 1, and a public one to item 2.
        if (isPrivate) {
            viewPager.setCurrentItem(1)
        }else {
            viewPager.setCurrentItem(2)
        }

        this.uploadFile = uploadFile
        this.uploadPrivate = isPrivate
        uploadLayout.visibility = View.VISIBLE
        val headUrl = AppConfig.personCenter.getUserHead()
        // The head image is loaded with this fragment as the owner, so the loader is scoped to it.
        ImageLoaderUtils.loadImage(this@HomeFragment, headUrl, headImage)

        uploadVideoToServer(coverPath, description)
    }

    private fun uploadVideoToServer(coverPath: String?, description: String?) {
        // uploadVideo sets uploadFile just before this call, so the null return only guards calls
        // from other paths.
        if (uploadFile == null) return
        val file = uploadFile!!

        // A null or empty coverPath sends no cover file at all, rather than a File built from an
        // empty path.
        val coverFile = if (coverPath.isNullOrEmpty()) null else File(coverPath)

        // The observer keeps the local file, so each callback removes its own map entry even after
        // uploadFile has been overwritten.
        FileUploader.getInstance().uploadFile(file, coverFile, uploadPrivate, description, object : ProgressObserver<ApiResponse<Any>>() {
            override fun onUploadStart() {
                LogUtils.logError("VideoRecordActivity", " onUpLoadStart")
            }

            override fun onProgress(bytesWritten: Int, contentLength: Int) {
                LogUtils.logError("VideoRecordActivity", " bytesWritten = $bytesWritten" + ",contentLength = $contentLength")
                // The Long multiplication keeps large sizes from overflowing Int. For example,
                // 30,000,000 bytes times 100 would exceed Int.MAX_VALUE. For 2,500 of 10,000
                // bytes, 250,000 / 10,000 gives 25.
                uploadProgress = (bytesWritten * 100L / contentLength).toInt()
                // Every progress event queues its own message, and each one shows whatever
                // uploadProgress holds at delivery.
                handler.sendEmptyMessageDelayed(1, 500)
            }

            override fun onFailure(e: Throwable) {
                LogUtils.logError(logTag, " onUpLoadFail  e = " + e.message)
                handler.sendEmptyMessageDelayed(3, 500)
            }

            override fun onSuccess(t: ApiResponse<Any>) {
                // Only code 1000 counts as success. Its 1000 ms delay is longer than the 500 ms
                // progress delay, so progress messages posted before this point reach the bar
                // before it is hidden.
                if (t.code == 1000) {
                    LogUtils.logError("VideoRecordActivity", " onUpLoadSuccess")
                    // The handler skips this once the fragment is detached; the pending entry
                    // is removed even then.
                    handler.sendEmptyMessageDelayed(2, 1000)
                    // The entry is removed by the file's absolute path, so this only matches an
                    // entry whose key is that path.
                    AppConfig.apiRequests.remove(file.absolutePath)
                    if (activity == null) return
                    LogUtils.logError("FragmentHome", "待上传的文件列表数据为" + AppConfig.apiRequests.size)
                } else {
                    // Any other code is logged with its readable message and handled as a failure,
                    // through message 3.
                    LogUtils.logError(logTag, ErrorTextUtils.getErrorMessage(t.code, MyApp.context))
                    handler.sendEmptyMessageDelayed(3, 500)
                }
            }

        })

    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so the view
     * updates from the upload callbacks run on that thread.
     */
    class HomeHandler(fragment: HomeFragment) : Handler() {
        private val fragmentRef: WeakReference<HomeFragment>

        init {
            this.fragmentRef = WeakReference(fragment)
        }

        // 1: upload progress, 2: upload finished, 3: upload failed
        override fun handleMessage(msg: Message?) {
            // A fragment collected or no longer on its screen has no bar or tab to update.
            if (fragmentRef.get()?.activity == null) return
            when (msg!!.what) {
                1 -> {
                    // Reads the latest percentage from the fragment rather than a value carried in
                    // the message.
                    fragmentRef.get()!!.progressBar.setProgress(fragmentRef.get()!!.uploadProgress)

                }
                2 -> {
                    // After a private upload, MainActivity switches to tab 1, unless the activity
                    // is already finishing.
                    if (fragmentRef.get()!!.uploadPrivate) {
                        if (!fragmentRef.get()!!.activity!!.isFinishing)
                            (fragmentRef.get()!!.activity!! as MainActivity).selectTab(1)
                    }
                    // The bar is hidden after success whether the upload was private or public.
                    fragmentRef.get()!!.uploadLayout.visibility = View.GONE
                }
                3 -> {
                    // Failure shows a long toast and hides the bar. Nothing is removed from
                    // AppConfig.apiRequests, so the entry stays pending.
                    ToastUtils.showLongToast(fragmentRef.get()!!.getString(R.string.upload_fail))
                    fragmentRef.get()!!.uploadLayout.visibility = View.GONE
                }
            }

        }
    }

}
