/*
 * Bottom dialog listing gift-send records for one live room, with pull-to-refresh and paged
 * load-more. The builder creates the dialog once and binds a RecyclerView over a shared mutable
 * list. It fetches pages of pageSize records from LiveApi.getGiftsList. page and noMoreData hold
 * the paging state: refresh resets both, each successful fetch advances page and recomputes
 * noMoreData, and load-more checks noMoreData before fetching.
 */
package com.caldatia.funny.caldatia.module.live.gift

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.annotation.StyleRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.caldatia.funny.caldatia.module.live.adapter.GiftRecordAdapter
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.GiftSendRecord
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.hotlive.echat.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 已送达用户收到礼物记录
 */

class GiftReceivedDialog constructor(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {


    class GiftReceivedDialogBuilder constructor(private val context: Activity) {
        private var dialog: GiftReceivedDialog? = null
        private lateinit var dismissView: ImageView
        private lateinit var refreshLayout: SmartRefreshLayout
        private lateinit var recyclerView: RecyclerView

        /**
         * True once a page comes back shorter than pageSize; load-more then stops fetching until a
         * refresh resets it.
         */
        private var noMoreData = false

        private lateinit var list: MutableList<GiftSendRecord>
        private lateinit var adapter: GiftRecordAdapter

        /**
         * Next page to request, starting at 1; it advances only on success, so a failed fetch is
         * retried at the same page.
         */
        private var page = 1
        private var pageSize = 15

        /**
         * Stays -1 until setLiveRoomId is called and is sent as-is to getGiftsList, so set it before
         * showDialog builds the dialog.
         */
        private var liveRoomId = -1

        fun setLiveRoomId(liveRoomId: Int) {
            this.liveRoomId = liveRoomId
        }

        /**
         * Builds and configures the dialog on the first call and returns the cached instance
         * afterwards; each fetch reads liveRoomId at call time.
         */
        @Throws(NullPointerException::class)
        fun getDialog(): GiftReceivedDialog {
            if (dialog == null) {
                dialog = GiftReceivedDialog(context, R.style.MyTransparentDialog)
                val view = context.layoutInflater.inflate(R.layout.dialog_show_gift_received, null)
                bindViews(view)
                dialog!!.setContentView(view)
                val window = dialog!!.window!!

                window.setGravity(Gravity.BOTTOM)

                // Unlike the comment dialog, a touch outside this wrap-content sheet cancels it.
                dialog!!.setCanceledOnTouchOutside(true)
                dialog!!.setCancelable(true)

                val attributes = window.attributes
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = attributes

            }
            return dialog!!
        }


        private fun bindViews(view: View) {
            dismissView = view.findViewById(R.id.dismiss)
            refreshLayout = view.findViewById(R.id.smartRefreshLayout)
            recyclerView = view.findViewById(R.id.recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // setupList must run before setupRefresh, because the refresh callbacks use list and
            // adapter, which throw if still unassigned.
            setupList()
            setupRefresh()


        }

        private fun setupList() {
            list = arrayListOf()
            adapter = GiftRecordAdapter(list)
            recyclerView.adapter = adapter
        }

        private fun setupRefresh() {
            refreshLayout.setEnableAutoLoadMore(true)
            refreshLayout.autoRefresh()

            // Refresh restarts paging: page goes back to 1, noMoreData is cleared, the list is
            // emptied at once so old rows vanish before the new page arrives, and load-more is
            // re-enabled if it was turned off.
            refreshLayout.setOnRefreshListener(OnRefreshListener { refreshlayout ->
                page = 1
                noMoreData = false
                list.clear()
                adapter.notifyDataSetChanged()
                fetchData()
                refreshLayout.setNoMoreData(false)

                if (!refreshLayout.isEnableLoadMore) {
                    refreshLayout.setEnableLoadMore(true)
                }
            })

            // Load-more fetches the next page while more data may exist; otherwise it ends the
            // loading indicator and marks that there is no more data.
            refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { refreshlayout ->
                if (!noMoreData) {
                    refreshLayout.setNoMoreData(false)
                    fetchData()
                } else {
                    refreshLayout.finishLoadMore()
                    refreshLayout.setNoMoreData(true)
                }
            })
        }

        private fun fetchData() {
            LiveApi
                    .getGiftsList(liveRoomId, page, pageSize, object : ApiCallback<List<GiftSendRecord>>() {
                        override fun onSuccess(dataResponse: List<GiftSendRecord>) {
                            refreshLayout.finishLoadMore()
                            refreshLayout.finishRefresh()

                            // The first page replaces the list, so a page-1 response never appends
                            // to stale rows.
                            if (page == 1) {
                                list.clear()
                            }

                            list.addAll(dataResponse)
                            adapter.notifyDataSetChanged()

                            // With pageSize 15, a 15-item response moves page to 2 and leaves
                            // noMoreData false. A 9-item response also advances page but sets
                            // noMoreData, which ends load-more.
                            page += 1
                            // A short page is the last one.
                            noMoreData = dataResponse.size < pageSize
                        }

                        // Failure only stops the refresh and load indicators; page, noMoreData and
                        // the list keep their values.
                        override fun onFailure(message: String?) {
                            refreshLayout.finishLoadMore()
                            refreshLayout.finishRefresh()

                        }

                    })
        }


        /**
         * show time
         */
        fun showDialog() {
            // A NullPointerException while building, such as a null window, is printed and nothing
            // is shown.
            try {
                getDialog()
                if (dialog != null) {
                    if (!dialog!!.isShowing) {
                        dialog!!.show()
                    }
                }

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

    }
}
