/*
 * Builds a dialog anchored to the bottom of the window, full width and as tall as its content, in
 * the MyTransparentDialog style. With the constructor private, BottomDialogBuilder is the only way
 * to get one: set the content view, then call create or show, and dismiss through the same builder
 * that holds the single instance.
 */
package com.caldatia.funny.caldatia.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.annotation.StyleRes
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.hotlive.echat.R

/**
 * 底部弹出、宽度铺满的对话框
 */
class BottomDialog : Dialog {

    private constructor(context: Context, @StyleRes themeResId: Int): super(context, themeResId)

    class BottomDialogBuilder(private val context: Activity){
        // Built once by create and reused, so a later setContentView does not change a dialog that
        // already exists.
        private var dialog: BottomDialog? = null
        private var contentView: View? = null
        //设置窗体样式
        private var themeResId = R.style.MyTransparentDialog

        fun setContentView(contentView: View): BottomDialogBuilder{
            this.contentView = contentView
            return this
        }

        @Throws(NullPointerException::class)
        fun create(): BottomDialog {
            if (dialog == null) {
                dialog = BottomDialog(context, themeResId)
                // Throws NullPointerException if setContentView was not called first; show catches
                // it, create does not.
                dialog!!.setContentView(contentView!!)
                dialog!!.window!!.setGravity(Gravity.BOTTOM)
                val localLayoutParams = dialog!!.window!!.attributes
                // Full width together with bottom gravity makes the dialog span the screen's lower
                // edge.
                localLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                localLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                dialog!!.window!!.attributes = localLayoutParams
            }
            // Runs on every create call, including for the cached dialog.
            dialog!!.setCanceledOnTouchOutside(true)
            return dialog!!
        }

        fun show() {
            try {
                create()
                // A second show while the dialog is visible does nothing.
                if (dialog != null && !dialog!!.isShowing) {
                    dialog!!.show()
                }

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }

        fun dismiss() {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog!!.cancel()
            }
        }
    }

}
