/*
 * Builds a bottom-anchored, full-width share dialog with two fixed options and forwards the chosen
 * option to a caller-supplied callback. ShareDialogBuilder keeps one dialog instance: build()
 * creates and configures it only while none is cached, show() displays it if it is not already
 * visible, and dismiss() closes it and drops the cache so the next show() starts over.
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

class ShareDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    class ShareDialogBuilder(private val activity: Activity) {
        private var dialog: ShareDialog? = null
        private lateinit var recyclerView: RecyclerView
        private lateinit var adapter: LoginTypeAdapter
        private val items = mutableListOf<OptionItem>()
        private val pagingScrollHelper = PagingScrollHelper()
        /**
         * The click handler reads this without a check, so setListener has to run before any
         * option can be tapped.
         */
        private lateinit var listener: (OptionItem) -> Unit
        fun setListener(listener: (OptionItem) -> Unit) {
            this.listener = listener
        }

        /**
         * The steps inside must run in this order: bindViews assigns recyclerView, addShareItems
         * fills items, and setupRecyclerView then uses both. Calls made while a dialog is cached
         * return it unchanged.
         */
        fun build(): ShareDialog {
            if (dialog == null) {
                dialog = ShareDialog(activity, R.style.MyTransparentDialog)
                val layout = activity.layoutInflater.inflate(R.layout.dialog_select_share, null)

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
                // The attributes are edited and then written back through window.attributes so the
                // width and height take effect.
                val attributes = shareDialog.window!!.attributes
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                shareDialog.window!!.attributes = attributes

            }
            return dialog!!
        }

        /**
         * The isShowing check keeps a second show() from acting on a dialog that is already
         * visible.
         */
        fun show() {
            try {
                build()
                if (dialog != null && !dialog!!.isShowing) dialog!!.show();
            } catch (ex: NullPointerException) {
                ex.printStackTrace();
            }
        }

        /**
         * dismiss() closes the window, and cancel() also fires any cancel listener. Setting the
         * field to null makes the next build() create a new dialog.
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
            pagingScrollHelper.setOnPageChangeListener(object : PagingScrollHelper.onPageChangeListener {
                override fun onPageChange(index: Int) {
                }
            })
            // With items.size as the span count, both options share one row, each in its own
            // column.
            recyclerView.layoutManager = GridLayoutManager(activity, items.size)
            recyclerView.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(activity, 10f), DensityUtils.dp2px(activity, 10f), 0))
            pagingScrollHelper.reset()
            recyclerView.isHorizontalScrollBarEnabled = true
            // The position from the adapter indexes items. For example, position 0 maps to the
            // Facebook option, which is passed to listener.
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
         * The close icon and the cancel text share the same dismiss() action.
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
