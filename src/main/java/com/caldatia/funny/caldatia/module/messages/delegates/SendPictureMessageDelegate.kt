/*
 * Binds rows for picture messages the user sends and shows their upload progress. The list picks
 * this delegate through isForViewType, and convert then fills the row. While a row's status is
 * sending, its progress view is stored in a map keyed by its FileMessage, and updateFileProgress
 * later writes percentages into that view. A sent or failed status removes the entry, so later
 * progress calls for that message are ignored. On failed rows the error icon's tag holds the item,
 * which the shared resend listener reads.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_SEND_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_PICTURE
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.CircleTextProgressbar
import com.caldatia.funny.caldatia.widget.RoundImageView
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.sendbird.android.FileMessage

/**
 * 发送图片消息
 */
class SendPictureMessageDelegate(private val contentWidth: Int) : ItemViewDelegate<MessageItem> {
    /**
     * The progress view of the row bound last; each bind looks up its own row's view.
     */
    private var progressView: CircleTextProgressbar? = null
    /**
     * Maps an uploading message to its row's progress view; binds with status 1 add entries and
     * binds with status 2 or 3 remove them.
     */
    private val progressMap = LinkedHashMap<FileMessage, CircleTextProgressbar>()

    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        bindView(holder, item, position)
    }

    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return isPictureItem(item, position)
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_send_message_picture
    }

    /**
     * position is not used; only sender type and view type decide.
     */
    fun isPictureItem(item: MessageItem, position: Int): Boolean {
        // 1: 发送方, 1002: 图片消息
        return item.senderType == MESSAGE_SEND_TYPE && item.viewType == MESSAGE_TYPE_PICTURE
    }

    fun bindView(holder: ViewHolder, item: MessageItem, position: Int) {
        val head = holder.getView(R.id.head) as CircleImageView
        val time = holder.getView(R.id.time) as TextView
        val picture = holder.getView(R.id.picture) as RoundImageView
        val error = holder.getView(R.id.error) as ImageView
        picture.setBorderRadius(5)
        picture.setCorners(15)
        // Each row styles and uses its own progress view.
        run {
            // The field is reassigned on each bind, so within this bind it refers to the row being
            // bound.
            progressView = holder.getView(R.id.progress) as CircleTextProgressbar
            progressView!!.let {
                it.setProgressType(CircleTextProgressbar.ProgressType.COUNT)
                it.setProgressLineWidth(DensityUtils.dp2px(holder.mContext, 2f))
                it.setOutLineWidth(DensityUtils.dp2px(holder.mContext, 2f))
                it.setProgressColor(holder.mContext.resources.getColor(R.color.color_1fc969))
                it.setOutLineColor(holder.mContext.resources.getColor(R.color.white))
                it.setInCircleColor(holder.mContext.resources.getColor(R.color.transparent))
            }
        }

        // 1: 发送中, 2: 发送成功, 3: 发送失败
        when (item.status) {
            // Sending: progress starts at 0 with empty text until updateFileProgress is called.
            1 -> {
                error.visibility = View.GONE
                progressView!!.let {
                    it.visibility = View.VISIBLE
                    it.setProgress(0)
                    it.setText("")
                    val message = item.baseMessage as FileMessage
                    progressMap[message] = it
                }

            }
            2 -> {
                error.visibility = View.GONE
                progressView!!.let {
                    it.visibility = View.GONE
                    val message = item.baseMessage as FileMessage
                    progressMap.remove(message)
                }
            }
            // Failed: only the error icon shows. A status other than 1, 2 or 3 matches no branch
            // and leaves both views as they were.
            3 -> {
                error.visibility = View.VISIBLE
                progressView!!.let {
                    it.visibility = View.GONE
                    val message = item.baseMessage as FileMessage
                    progressMap.remove(message)
                }
            }
        }

        error.run { setOnClickListener(PictureErrorClickListener) }
        // The tag carries the item, so the shared listener can tell which message to send again.
        error.tag = item

        val base = item.baseMessage

        // Only a FileMessage fills time, avatar and picture; the status branches above already
        // require baseMessage to be a FileMessage when status is 1, 2 or 3.
        when (base) {
            is FileMessage -> {
                time.text = (DateUtils.formatDateSmart(base.createdAt))
                ImageLoaderUtils.loadImage(holder.mContext, base.sender.profileUrl, head)
                ImageLoaderUtils.loadImage(holder.mContext, base.url, picture)

            }
        }
    }

    /**
     * 更新上传进度
     * @param  percent 百分比
     */
    fun updateFileProgress(message: FileMessage, percent: Int) {
        // A message with no entry, such as one already sent, is skipped. For percent 40 the ring
        // is set to 40 and the text reads "40%".
        progressMap[message]?.let { pv ->
            LogUtils.logError("setFileProgressPercent", "setFileProgressPercent percent =${percent}")
            pv.setProgress(percent)
            pv.setText("$percent%")
        }
    }
}
