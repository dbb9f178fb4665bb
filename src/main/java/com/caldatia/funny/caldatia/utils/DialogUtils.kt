/*
 * Builds and shows the app's dialogs: a one-button tip dialog, a two-button confirm dialog, a
 * full-width loading dialog, and a top-anchored invitation dialog with a 15-second countdown ring.
 * The tip and confirm dialogs inflate a layout and fill an empty title or button text from string
 * resources. They then wrap the layout with createViewDialog, which sizes the window to the screen
 * width less 96dp. Clicks go through small private listener classes, each holding the dialog and
 * the caller's callback, so the callback learns which control closed the dialog. The invite dialog
 * is returned unshown, so the caller must show it, and it dismisses itself when the countdown
 * reports 100.
 */
package com.caldatia.funny.caldatia.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.CircleTextProgressbar
import com.hotlive.echat.R
import java.lang.ref.SoftReference

object DialogUtils {

    /**
     * 邀请监听回调 1.详情 2.邀请
     */
    interface InviteDialogListener {
        /**
         * Invoked from the detail text after the countdown is stopped and before the dialog is
         * dismissed.
         */
        fun onClickDetail()
        /**
         * Invoked from a tap on the countdown ring itself, in the same stop, notify, dismiss
         * order.
         */
        fun onClickInvite()
    }

    /**
     * The returned dialog is already visible, because createLoadingDialog calls show() before
     * returning.
     */
    fun loadingDialog(context: Context, msg: String, touchOutside: Boolean): Dialog {
        return createLoadingDialog(context, msg, touchOutside)
    }

    /**
     * Returns true only when a visible dialog was actually dismissed, so callers can tell whether
     * anything closed.
     */
    fun dismissIfShowing(dialog: Dialog): Boolean {
        if (dialog.isShowing) {
            dialog.dismiss()
            return true
        }
        return false
    }

    fun createViewDialog(context: Context, view: View): Dialog {
        val contextReference = SoftReference<Context>(context)
        // The soft reference is read while the context parameter still holds the object strongly,
        // so get() cannot be null here.
        val dialog = Dialog(contextReference.get()!!, R.style.DialogNoTitle)
        dialog.setContentView(view)
        val dialogPara = dialog.window!!.attributes
        // For example, on a 1080px-wide screen where 96dp is 288px, the dialog is 792px wide and
        // leaves equal side margins only if the window is centred.
        dialogPara.width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 96f)
        dialogPara.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Reassigning attributes is the step that applies the changed width and height to the
        // window.
        dialog.window!!.attributes = dialogPara
        return dialog
    }

    /**
     * The listener receives the clicked view and true for the close icon or false for the commit
     * button.
     */
    fun showTipDialog(context: Context, strTitle: String, strMessage: String, strCommit: String, centerGravity: Boolean = true, listener: (View, Boolean) -> Unit) {
        val contextReference = SoftReference<Context>(context)
        val tipView = LayoutInflater.from(contextReference.get()!!).inflate(R.layout.dialog_tip, null)
        val dismiss = tipView.findViewById<View>(R.id.dismiss) as ImageView
        val title = tipView.findViewById<View>(R.id.title) as TextView
        val message = tipView.findViewById<View>(R.id.message) as TextView
        val commit = tipView.findViewById<View>(R.id.commit) as TextView

        val dialog = createViewDialog(contextReference.get()!!, tipView)
        var showTitle: CharSequence = strTitle
        // An empty title falls back to the prompt string, and the confirm text below falls back to
        // the yes string in the same way.
        if (TextUtils.isEmpty(showTitle))
            showTitle = contextReference.get()!!.getText(R.string.prompt)

        title.text = showTitle
        // The layout's own gravity is kept unless centerGravity is false, which left-aligns the
        // message.
        if (!centerGravity) {
            message.gravity = Gravity.LEFT
        }
        message.text = strMessage
        var showCommit: CharSequence = strCommit
        if (TextUtils.isEmpty(showCommit))
            showCommit = contextReference.get()!!.getText(R.string.yes)
        commit.text = showCommit
        // The close icon reports true and the commit button reports false. Both invoke the
        // listener before dismissing.
        dismiss.setOnClickListener(DismissClickListener(dialog, listener))
        commit.setOnClickListener(CommitClickListener(listener, dialog))
        // Outside taps cannot close the dialog. The back key can still cancel it under Dialog
        // defaults, and that path invokes no listener.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * The listener gets true when the dialog is closed by the close icon or the No button, and
     * false only for the Yes button.
     */
    fun showTwoButtonDialog(context: Context, strTitle: String, strMessage: String, strCommit: String, strNo: String, listener: (Boolean) -> Unit) {
        val contextReference = SoftReference<Context>(context)
        val tipView = LayoutInflater.from(contextReference.get()!!).inflate(R.layout.dialog_tip_two_button, null)
        val dismiss = tipView.findViewById<View>(R.id.dismiss) as ImageView
        val title = tipView.findViewById<View>(R.id.title) as TextView
        val message = tipView.findViewById<View>(R.id.message) as TextView
        val no = tipView.findViewById<View>(R.id.no) as TextView
        val yes = tipView.findViewById<View>(R.id.yes) as TextView
        val dialog = createViewDialog(contextReference.get()!!, tipView)
        dismiss.setOnClickListener(ConfirmCloseListener(dialog, listener))
        no.setOnClickListener(ConfirmNoListener(dialog, listener))
        if (TextUtils.isEmpty(strTitle)) {
            title.text = contextReference.get()!!.getText(R.string.prompt)
        } else {
            title.text = strTitle
        }
        message.text = strMessage
        if (TextUtils.isEmpty(strCommit)) {
            yes.text = contextReference.get()!!.getText(R.string.yes)
        } else {
            yes.text = strCommit
        }

        if (TextUtils.isEmpty(strNo)) {
            no.text = contextReference.get()!!.getText(R.string.no)
        } else {
            no.text = strNo
        }

        // Yes is the only control that reports false to the listener.
        yes.setOnClickListener(YesClickListener(listener, dialog))
        dialog.show()
    }

    private class YesClickListener(private val listener: (Boolean) -> Unit, private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Unlike ConfirmNoListener and ConfirmCloseListener, the callback runs before the
            // dialog is dismissed.
            listener(false)
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

    }

    private class ConfirmNoListener(private val dialog: Dialog, private val listener: (Boolean) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            // The dialog is dismissed first, so any dialog opened from the callback appears after
            // this one is gone.
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            listener(true)
        }
    }

    private class ConfirmCloseListener(private val dialog: Dialog, private val listener: (Boolean) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            listener(true)
        }

    }

    private class CommitClickListener(private val listener: (View, Boolean) -> Unit, private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // The callback fires on every tap, even if the dialog is already closing.
            listener(v, false)
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

    }

    private class DismissClickListener(private val dialog: Dialog, private val listener: (View, Boolean) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            if (dialog != null && dialog.isShowing) {
                // The callback fires only while the dialog is showing, so a second tap after
                // dismissal does not report close again.
                listener(v, true)
                dialog.dismiss()
            }
        }
    }

    /**
     * 得到自定义的加载dialog
     */
    fun createLoadingDialog(context: Context, msg: String, touchOutside: Boolean): Dialog {

        val inflater = LayoutInflater.from(context)
        val loadingView = inflater.inflate(R.layout.loading_dialog, null)// 得到加载view
        val layout = loadingView.findViewById<View>(R.id.dialog_loading_view) as LinearLayout// 加载布局
        val tipTextView = loadingView.findViewById<View>(R.id.tipTextView) as TextView// 提示文字
        tipTextView.text = msg// 设置加载信息

        val loadingDialog = Dialog(context, R.style.DialogLoading_Weibo)// 创建自定义样式dialog

        // The touchOutside flag here controls back-key cancelling only. Outside taps are always
        // disabled on the next line.
        loadingDialog.setCancelable(touchOutside)// 是否可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false)  //点击外部不可取消
        loadingDialog.setContentView(layout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT))// 设置布局

        // The window fills the screen width, wraps its content height, is centred and uses the
        // popup animation style.
        val dialogWindow = loadingDialog.window
        val lp = dialogWindow!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.setGravity(Gravity.CENTER)

        dialogWindow.attributes = lp
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle)
        // The dialog is shown here, so callers must not call show() again and should use
        // dismissIfShowing to close it.
        loadingDialog.show()

        return loadingDialog
    }

    /**
     * 最顶层的dialog
     * @param view  添加到dialog中的布局
     */
    fun createTopDialog(context: Context, view: View): Dialog {

        // The window is pinned to the top edge at full width and is returned unshown, with outside
        // taps ignored.
        val dialog = Dialog(context, R.style.MyTransparentDialog)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.TOP)
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.FILL_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * 接受邀请
     */
    fun showInviteDialog(context: Activity, listener: InviteDialogListener): Dialog {
        // The caller passes only the callbacks. The avatar and name come from
        // AppConfig.personCenter.
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_receive_invitation, null)
        val dialog = createTopDialog(context, contentView)
        val progressbar: CircleTextProgressbar = contentView.findViewById(R.id.progress)
        /* 倒计时*/
        progressbar.setProgressType(CircleTextProgressbar.ProgressType.COUNT)
        val progressWidth = DensityUtils.dp2px(context, 2f)
        progressbar.setProgressLineWidth(progressWidth)
        progressbar.setOutLineWidth(DensityUtils.dp2px(context, 2f))
        progressbar.setProgressColor(context.resources.getColor(R.color.color_1fc969))
        progressbar.setOutLineColor(context.resources.getColor(R.color.white))
        progressbar.setInCircleColor(context.resources.getColor(R.color.transparent))
        // The ring counts down over 15000 ms. CountdownListener, registered under id 1, closes the
        // dialog when progress reports 100.
        progressbar.setTimeMillis(15000)
        progressbar.start()

        var imgHead: CircleImageView = contentView.findViewById(R.id.head)
        var name: TextView = contentView.findViewById(R.id.name)
        var detail: TextView = contentView.findViewById(R.id.detail)
        /* 显示头像*/
        val headImg = AppConfig.personCenter.getUserHead()
        ImageLoaderUtils.loadImage(context, headImg, imgHead)

        name.text = AppConfig.personCenter.getUserName()

        // Both tap paths stop the countdown before notifying the listener and dismissing, so a tap
        // and a timeout do not overlap in the order shown.
        detail.setOnClickListener(DetailClickListener(progressbar, listener, dialog))
        progressbar.setOnClickListener(InviteClickListener(progressbar, listener, dialog))
        // 进度监听
        progressbar.setCountdownProgressListener(1, CountdownListener(dialog))

        return dialog
    }

    /**
     * 进度监听
     */
    private class CountdownListener(private val dialog: Dialog) : CircleTextProgressbar.OnCountdownProgressListener {

        /**
         * The id in `what` is ignored, and any progress value other than exactly 100 leaves the
         * dialog open.
         */
        override fun onProgress(what: Int, progress: Int) {
            if (progress == 100) {
                dialog.dismiss()
            }
        }
    }

    private class DetailClickListener(private val progressbar: CircleTextProgressbar, private val listener: InviteDialogListener, private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            progressbar.stop()
            listener.onClickDetail()
            dialog.dismiss()
        }

    }

    private class InviteClickListener(private val progressbar: CircleTextProgressbar, private val listener: InviteDialogListener, private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            progressbar.stop()
            listener.onClickInvite()
            dialog.dismiss()
        }
    }
}
