/*
 * Shows a share sheet as a dialog pinned to the bottom of the screen at full width, offering two
 * fixed options and passing the tapped one to a callback set by the caller. The nested builder
 * owns a single cached dialog. build() inflates and wires everything only when nothing is cached,
 * and show() reuses whatever build() returns. dismiss() clears the cache, so the next show()
 * inflates a new layout and refills the list.
 */
package com.caldatia.funny.caldatia.module.live.gift

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.annotation.StyleRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.live.adapter.LoginTypeAdapter
import com.caldatia.funny.caldatia.module.live.bean.OptionItem
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.widget.PagingScrollHelper
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R

class ShareBlackDialog(
    context: Context,
    @StyleRes themeResId: Int
) : Dialog(context, themeResId) {

    class ShareBlackDialogBuilder(private val activity: Activity) {
        /**
         * The cached dialog; null means the next build() inflates the layout and wires the views
         * again.
         */
        private var dialog: ShareBlackDialog? = null
        private lateinit var recyclerView: RecyclerView
        private lateinit var adapter: LoginTypeAdapter
        private val items = mutableListOf<OptionItem>()
        private val pagingScrollHelper = PagingScrollHelper()
        /**
         * Must be assigned through setListener before the user taps an option, because the
         * adapter's click handler invokes it directly.
         */
        private lateinit var listener: (OptionItem) -> Unit

        fun setListener(listener: (OptionItem) -> Unit) {
            this.listener = listener
        }

        /**
         * Inflation and wiring happen only when no dialog is cached. addShareItems must precede
         * setupRecyclerView, since the span count comes from items.size.
         */
        fun build(): ShareBlackDialog {
            if (dialog == null) {
                dialog = ShareBlackDialog(
                    activity,
                    R.style.MyTransparentDialog
                )
                val layout = activity.layoutInflater.inflate(
                    R.layout.dialog_select_share_black_layout,
                    null
                )

                bindViews(layout)
                addShareItems()
                setupRecyclerView()

                val shareDialog = dialog!!
                shareDialog.setContentView(layout)
                shareDialog.window!!.apply {
                    setGravity(Gravity.BOTTOM)
                }
                shareDialog.setCanceledOnTouchOutside(true)
                shareDialog.setCancelable(true)
                // The window's attributes object is changed and then assigned back, which applies
                // the full width and wrap-content height to the window.
                val attributes = shareDialog.window!!.attributes
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                shareDialog.window!!.attributes = attributes
            }
            return dialog!!
        }

        /**
         * Calling build() first means a new builder, or one after dismiss(), gets a dialog before
         * showing. A NullPointerException thrown while building is printed, and nothing is shown.
         */
        fun show() {
            try {
                build()
                if (dialog != null && !dialog!!.isShowing) dialog!!.show()
            } catch (ex: NullPointerException) {
                ex.printStackTrace()
            }
        }

        /**
         * After this, the views and adapter are discarded, but items and pagingScrollHelper stay
         * with the builder and are reused by the next build().
         */
        fun dismiss() {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog!!.cancel()
                dialog = null
            }
        }

        private fun setupRecyclerView() {
            adapter = LoginTypeAdapter(items)
            recyclerView.adapter = adapter
            pagingScrollHelper.attachToRecyclerView(recyclerView)
            pagingScrollHelper.setOnPageChangeListener(object :
                PagingScrollHelper.onPageChangeListener {
                override fun onPageChange(index: Int) {}
            })
            // The span count equals items.size, so the two options sit side by side in a single
            // row of two columns.
            recyclerView.layoutManager = GridLayoutManager(activity, items.size)
            // Two of the four offsets are 10dp converted to pixels; the other two are zero.
            recyclerView.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    DensityUtils.dp2px(activity, 10f),
                    DensityUtils.dp2px(activity, 10f),
                    0
                )
            )
            pagingScrollHelper.reset()
            recyclerView.isHorizontalScrollBarEnabled = true
            // The adapter reports only a position. It is looked up in the same items list the
            // adapter was built from, so position 1 yields the option labelled Twitter.
            adapter.setListener { position ->
                val item = items[position]
                listener.invoke(item)
            }
        }

        private fun addShareItems() {
            // A rebuild after dismiss() starts from an empty list, so options are not repeated.
            items.clear()
            items.add(OptionItem().apply {
                index = 1
                label = "Facebook"
            })
            items.add(OptionItem().apply {
                index = 2
                label = "Twitter"
            })
        }

        /**
         * The close image and the cancel text both go through dismiss(), so either one also clears
         * the cached dialog.
         */
        private fun bindViews(layout: View) {
            recyclerView = layout.findViewById(R.id.recyclerView)
            val dismissView = layout.findViewById<ImageView>(R.id.dissmiss)
            val cancelView = layout.findViewById<TextView>(R.id.tv_cancel)

            dismissView.setOnClickListener { dismiss() }
            cancelView.setOnClickListener { dismiss() }
        }
    }
}
