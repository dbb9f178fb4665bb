/*
 * Full-screen, bottom-gravity dialog for typing a live-show comment, built and cached by the
 * nested builder. The builder inflates the layout once, wires a close area and a commit button,
 * and passes trimmed text of 1 to 140 characters to the listener from setListener. show builds the
 * dialog on first use and displays it if hidden, and dismiss both dismisses and cancels it.
 */
package com.caldatia.funny.caldatia.module.live.gift

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.annotation.StyleRes
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.utils.KeyboardUtils
import com.hotlive.echat.R

/**
 * live show 评论本文 的dialog
 */

class CommentDialog constructor(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Owns one lazily created CommentDialog; all views and click listeners are wired only on the
     * first getDialog call.
     */
    class CommentDialogBuilder constructor(private val activity: Activity) {

        private var dialog: CommentDialog? = null

        private val inputMethodManager = KeyboardUtils.getInputMethodManager(activity)
        private var text: String? = null

        /**
         * Must be set through setListener before a non-empty comment of at most 140 characters is
         * committed, because reading an unassigned lateinit property throws.
         */
        private lateinit var listener: (String) -> Unit


        fun setListener(listener: (String) -> Unit) {
            this.listener = listener
        }

        @Throws(NullPointerException::class)
        fun getDialog(): CommentDialog {
            if (dialog == null) {
                dialog = CommentDialog(activity, R.style.MyTransparentDialog)
                val view = activity.layoutInflater.inflate(R.layout.dialog_send_comment, null)

                val comment = view.findViewById<EditText>(R.id.comment)
                val commit = view.findViewById<TextView>(R.id.commit)
                val emoji = view.findViewById<ImageView>(R.id.emoji)
                val layout = view.findViewById<LinearLayout>(R.id.ll1)
                // The keyboard is shown only while the dialog is first built, not on later show
                // calls that reuse the cached instance.
                KeyboardUtils.showKeyboard(activity)

                layout.setOnClickListener {
                    KeyboardUtils.hideKeyboard(inputMethodManager, comment)
                    dismiss()
                }

                // Blank or whitespace-only input returns early and keeps the dialog open. Text of,
                // say, 141 characters skips the listener but still dismisses. Anything else
                // reaches the listener and then dismisses. The EditText is never cleared, so a
                // reused dialog still holds the last text.
                commit.setOnClickListener {
                    text = comment.text.toString().trim()

                    if (TextUtils.isEmpty(text)) {
                        return@setOnClickListener
                    }

                    if (text!!.length <= 140) {
                        KeyboardUtils.hideKeyboard(inputMethodManager, comment)
                        listener(text!!)
                    }

                    dismiss()

                }

                dialog!!.setContentView(view)
                val window = dialog!!.window!!

                window.setGravity(Gravity.BOTTOM)

                // Outside touches do not cancel the dialog, but the back key can; with the window
                // filling the screen, tapping ll1 closes it from inside.
                dialog!!.setCanceledOnTouchOutside(false)
                dialog!!.setCancelable(true)

                val attributes = window.attributes
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = attributes
            }
            return dialog!!
        }


        /**
         * show
         */
        fun show() {
            // A NullPointerException from getDialog, such as a null window, is printed and the
            // dialog is not shown.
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

        fun dismiss() {
            if (dialog != null) {
                dialog!!.dismiss()
                dialog!!.cancel()
            }
        }

    }
}
