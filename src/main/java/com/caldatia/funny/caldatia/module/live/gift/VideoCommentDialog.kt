/*
 * Builds and shows a bottom dialog that lists a video's comments page by page and lets the user
 * post a new one. The nested Builder holds every view, the comment list and the paging state.
 * getDialog inflates the layout once and wires the buttons, and its setup requests the first page
 * with whatever videoId is set at that moment, so the setters should run before show or getDialog.
 * Posting calls the server first and, only on a true result, appends the comment locally, notifies
 * the listener and sends a chat message on the group channel. Dismissing the dialog also leaves
 * that channel.
 */
package com.caldatia.funny.caldatia.module.live.gift

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.annotation.StyleRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.live.adapter.CommentAdapter
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.CommentObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.sendbird.android.GroupChannel
import com.sendbird.android.BaseMessage
import org.json.JSONObject

class VideoCommentDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    /**
     * The dialog, views and list are created once per Builder, so a second show reuses the same
     * dialog and comments without reloading them.
     */
    class Builder(private val activity: Activity){

        private lateinit var mTextTitle: TextView
        private lateinit var mRecyclerView: RecyclerView
        private lateinit var mSmartRefreshLayout: SmartRefreshLayout
        private lateinit var mList: MutableList<CommentObject>
        private lateinit var mAdapter: CommentAdapter
        /**
         * Set once a page comes back shorter than pageSize or empty, after which load-more
         * requests stop.
         */
        private var lastPage: Boolean = false
        private var dialog: VideoCommentDialog? = null
        /**
         * Trimmed text of the last submitted comment, read again by postComment and by its
         * callbacks.
         */
        private var commentText: String? = null
        private val inputMethodManager: InputMethodManager
        /**
         * Needed to post: with no channel, the send button only logs an error.
         */
        private var groupChannel: GroupChannel? = null
        /**
         * Must be set through setListener before a comment is posted successfully, because it is
         * lateinit and is invoked with true at that point.
         */
        private lateinit var mListener: (Boolean) -> Unit

        /**
         * Page index starting at 1; only the response for page 1 clears the list before filling
         * it.
         */
        private var pageNum = 1
        private var pageSize = 15
        /**
         * -1 means unset; postComment does nothing while it stays -1.
         */
        private var videoId = -1
        private var videoImg = ""

        init {
            inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }

        fun setVideoId(videoId: Int) {
            this.videoId = videoId
        }

        fun setVideoImg(videoImg: String) {
            this.videoImg = videoImg
        }

        fun setChannel(channel: GroupChannel) {
            groupChannel = channel
        }

        fun setListener(listener: (Boolean) -> Unit) {
            mListener = listener
        }

        /**
         * Lazily builds the dialog on the first call and returns the same instance afterwards.
         * initAdapter must run before initRefresh, because the first loadComments callback writes
         * into mList and mAdapter.
         */
        fun getDialog(): VideoCommentDialog {
            if (dialog == null) {
                dialog = VideoCommentDialog(activity, R.style.MyTransparentDialog)
                val inflater = activity.layoutInflater
                val contentView = inflater.inflate(R.layout.dialog_video_comment, null)
                this.mTextTitle = contentView.findViewById(R.id.title)
                mRecyclerView = contentView.findViewById(R.id.recyclerView)
                mSmartRefreshLayout = contentView.findViewById(R.id.smartRefreshLayout)
                val comment: EditText = contentView.findViewById(R.id.comment)
                val commit: TextView = contentView.findViewById(R.id.commit)
                val emoji: ImageView = contentView.findViewById(R.id.emoji)
                val dismiss: ImageView = contentView.findViewById(R.id.dismiss)
                mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                initAdapter()
                initRefresh()

                commit.setOnClickListener {
                    commentText = comment.text.toString().trim()
                    if (TextUtils.isEmpty(commentText)) {
                        return@setOnClickListener
                    }
                    // Comments longer than 140 characters after trimming are dropped silently, as
                    // are empty ones.
                    if (commentText!!.length > 140) {
                        return@setOnClickListener
                    }
                    // The keyboard is hidden before the channel check, so it closes even when
                    // nothing is sent.
                    inputMethodManager.hideSoftInputFromWindow(comment.windowToken, 0)
                    if(groupChannel == null){
                        LogUtils.logError(TAG,"加入GroupChannel失败！")
                        return@setOnClickListener
                    }
                    postComment()
                }

                dismiss.setOnClickListener {
                    this.dismiss()
                }
                dialog!!.setContentView(contentView)
                val dialogWindow = dialog!!.window
                // Docked at the bottom at full width and 1/1.6 of the screen height, so a 1920 px
                // tall screen gives a 1200 px dialog.
                dialogWindow!!.setGravity(Gravity.BOTTOM)
                // Touching outside does not close it, but the back key still does.
                dialog!!.setCanceledOnTouchOutside(false)
                dialog!!.setCancelable(true)
                val lp = dialogWindow.attributes
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = (DensityUtils.getScreenHeight(activity) / 1.6f).toInt()
                dialogWindow.attributes = lp

            }
            return dialog!!
        }

        private fun initAdapter() {
            mList = ArrayList()
            mAdapter = CommentAdapter(mList)
            mRecyclerView.adapter = mAdapter
        }


        private fun initRefresh() {
            // Only loading more at the bottom is enabled, and pull-to-refresh is off, so the list
            // is not reloaded from page 1 after the first load.
            mSmartRefreshLayout.setEnableAutoLoadMore(true)
            mSmartRefreshLayout.setEnableRefresh(false)
            loadComments()
            mSmartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    // Once the last page has been reached, the spinner stops and the footer
                    // switches to its no-more-data state instead of sending another request.
                    if (!lastPage) {
                        mSmartRefreshLayout.setNoMoreData(false)
                    } else {
                        mSmartRefreshLayout.finishLoadMore()
                        mSmartRefreshLayout.setNoMoreData(true)
                        return
                    }
                    loadComments()
                }
            })
        }


        private fun postComment() {
            if (videoId == -1) {
                return
            }
            LiveApi.commentVideo( commentText!!,videoId, object : ApiCallback<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    if (data) {
                        // The new comment is appended at the end with the current user's head and
                        // name, without refetching, so the title count grows by one: for example,
                        // 15 loaded comments become (16).
                        mList.add(CommentObject(AppConfig.personCenter.getUserHead(), AppConfig.personCenter.getUserName(), commentText!!))
                        mAdapter.notifyDataSetChanged()

                        mTextTitle.text = "${activity.getString(R.string.comment)}(${mList.size})"
                        ToastUtils.showLongToast(activity.getString(R.string.comment_success))
                        mListener(true)

                        val jsonObject = JSONObject()
                        jsonObject.put("videoId",videoId)
                        jsonObject.put("videoImg",videoImg)
                        // The chat message carries the comment text, a JSON payload with the video
                        // id and image, and the tag "Comment". The dialog closes once the send
                        // reports back, whatever the result.
                        ChannelManager.sendTextMessage(groupChannel!!,commentText!!,jsonObject.toString(),"Comment",object :ChatEventAdapter(){
                            override fun onMessageChanged(result: Boolean, message: BaseMessage?) {
                                LogUtils.logError(TAG,"sendTextUserMessage $result")
                                dismiss()
                            }
                        })

                    }
                }
            })



        }

        /**
         * 加载所有评论
         */
        private fun loadComments() {

            LiveApi.getCommentsById( pageNum,pageSize,videoId,object:ApiCallback<List<CommentObject>>(){
                override fun onSuccess(dataResponse: List<CommentObject>) {
                    // pageNum is read here, before the increment below, so only the response to
                    // the first page replaces the list.
                    if (pageNum == 1) {
                        mList.clear()
                    }
                    mList.addAll(dataResponse)
                    mAdapter.notifyDataSetChanged()
                    // The next load asks for the next page; a short page is the last one.
                    pageNum++
                    lastPage = dataResponse.size < pageSize
                    mSmartRefreshLayout.finishLoadMore()
                    mTextTitle.text = "${activity.getString(R.string.comment)}(${mList.size})"

                }

                // An empty page (code 1001) is the end too.
                override fun onEmpty() {
                    lastPage = true
                    mSmartRefreshLayout.finishLoadMore()
                }

                override fun onFailure(message: String?) {
                    // pageNum is left unchanged, so the next load-more asks for the same page
                    // again; the title loses its count.
                    mSmartRefreshLayout.finishLoadMore(true)
                    mTextTitle.text = "${activity.getString(R.string.comment)}"

                }
            } )



        }

        /**
         * Builds the dialog if needed and shows it only when it is not already visible. A
         * NullPointerException thrown during setup is printed and not rethrown.
         */
        fun show() {
            try {
                getDialog()
                if (dialog != null && !dialog!!.isShowing) {
                    dialog!!.show()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }

        /**
         * Besides closing the dialog, this leaves the group channel when one was set. Before the
         * dialog has been built, it does nothing at all.
         */
        fun dismiss() {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog!!.cancel()
                groupChannel?.let {
                    ChannelManager.leaveChannel(it)
                }
            }
        }

    }

    companion object {
        /**
         * Tag used by the Builder's LogUtils calls.
         */
        val TAG: String = VideoCommentDialog::class.java.simpleName
    }

}
