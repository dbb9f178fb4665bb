/*
 * Shows a share-option picker as a full-width dialog anchored to the bottom of the screen, with
 * the options laid out in a grid RecyclerView. The nested Builder creates the dialog lazily and
 * keeps one instance. build() inflates the layout, binds the close buttons, fills the option list,
 * wires the list and sizes the window, in that order. show() builds on demand, and dismiss()
 * discards the instance so the next build starts fresh. setListener must be called before any
 * option is tapped.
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.live.adapter.LoginTypeAdapter
import com.caldatia.funny.caldatia.module.live.bean.OptionItem
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.widget.PagingScrollHelper
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R

class ShareVideoBlackDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Activity) {
        private val pagingHelper = PagingScrollHelper()
        private val items = mutableListOf<OptionItem>()
        /**
         * Cached instance; null means the next build() creates and configures a new dialog.
         */
        private var dialog: ShareVideoBlackDialog? = null
        private var adapter: LoginTypeAdapter? = null
        private lateinit var mRecyclerView: RecyclerView
        /**
         * lateinit, so a tap on an option before setListener throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mListener: ((optionItem: OptionItem) -> Unit)

        /**
         * 分享方式点击回调
         */
        fun setListener(listener: (optionItem: OptionItem) -> Unit) {
            this.mListener = listener
        }


        fun build(): ShareVideoBlackDialog {
            // Repeated calls return the same configured dialog without inflating the layout again.
            if (dialog == null) {
                dialog = ShareVideoBlackDialog(context, R.style.MyTransparentDialog)
                val contentView = context.layoutInflater.inflate(R.layout.dialog_select_share_video_black_layout, null)
                // bindViews must run first because it assigns mRecyclerView, which
                // setupRecyclerView reads; addShareItems must precede setup because the grid's
                // span count comes from items.size.
                bindViews(contentView)
                addShareItems()
                setupRecyclerView()
                dialog!!.setContentView(contentView)
                //显示在底部
                dialog!!.window!!.setGravity(Gravity.BOTTOM)
                dialog!!.setCanceledOnTouchOutside(true)
                dialog!!.setCancelable(true)
                //宽度铺满屏幕，高度自适应
                val p = dialog!!.window!!.attributes
                p.width = WindowManager.LayoutParams.MATCH_PARENT
                p.height = WindowManager.LayoutParams.WRAP_CONTENT
                dialog!!.window!!.attributes = p
            }
            return dialog!!
        }

        fun show() {
            // Only NullPointerException, for example from the window being null, is caught and
            // printed; other exceptions propagate.
            try {
                val d = build()
                if (!d.isShowing) {
                    d.show()
                }
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }
        }


        fun dismiss() {
            // After dismiss, the instance is released, so a later show() inflates the layout
            // again.
            dialog?.dismiss()
            dialog?.cancel()
            dialog = null
        }

        private fun setupRecyclerView() {
            adapter = LoginTypeAdapter(items).apply {
                mRecyclerView.adapter = this
            }
            pagingHelper.attachToRecyclerView(mRecyclerView)
            pagingHelper.setOnPageChangeListener { }
            // The span count equals the item count, so all options share one row; with two items,
            // spanCount is 2.
            mRecyclerView.layoutManager = GridLayoutManager(context, items.size)
            mRecyclerView.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(context, 10f), DensityUtils.dp2px(context, 10f), 0))
            pagingHelper.reset()
            mRecyclerView.isHorizontalScrollBarEnabled = true
            // The adapter passes back a list position, which is mapped to its OptionItem before
            // the caller's listener is invoked.
            adapter!!.setListener { idx -> mListener.invoke(items[idx]) }
        }

        private fun addShareItems() {
            // A rebuild after dismiss() starts from an empty list, so options are not repeated.
            items.clear()
            items.add(OptionItem().apply {
                // index is separate from list position: Facebook sits at position 0 with index 1.
                index = 1
                label = "Facebook"
            })
            items.add(OptionItem().apply {
                index = 2
                label = "Twitter"
            })
        }


        private fun bindViews(contentView: View) {
            mRecyclerView = contentView.findViewById(R.id.recyclerView)
            val dissmiss = contentView.findViewById<ImageView>(R.id.dissmiss)
            dissmiss.setOnClickListener {
                // Both close controls go through the Builder's dismiss, not the dialog's own, so
                // the cached dialog is also cleared.
                this.dismiss()
            }
            val cancel = contentView.findViewById<TextView>(R.id.tv_cancel)
            cancel.setOnClickListener {
                this.dismiss()
            }
        }
    }
}
