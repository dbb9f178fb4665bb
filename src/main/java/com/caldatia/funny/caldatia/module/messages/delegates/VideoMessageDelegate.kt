/*
 * Binds sent video messages in a chat list and tracks the upload progress of those still sending.
 * isForViewType picks items whose sender type and view type match, and convert passes them to
 * bindItem. bindItem styles the circular progress bar, shows or hides it and the error icon by
 * item status, and fills the time, avatar and player. For a sending item it stores that bar in a
 * map keyed by the FileMessage. updateFileProgress later finds the bar by message and writes the
 * percent, so it only acts between a bind with status 1 and a later bind with status 2 or 3 for
 * the same message.
 */
package com.caldatia.funny.caldatia.module.messages.delegates

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.messages.model.MessageItem
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_SEND_TYPE
import com.caldatia.funny.caldatia.module.messages.model.MessageItem.Companion.MESSAGE_TYPE_VIDEO
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.CircleTextProgressbar
import com.caldatia.funny.caldatia.widget.headers.ItemViewDelegate
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.sendbird.android.FileMessage
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoMessageDelegate(
        private val contentWidth: Int
) : ItemViewDelegate<MessageItem> {

    /**
     * Holds the bar of the most recently bound row only, because each bindItem overwrites it;
     * per-message updates therefore go through progressbars instead.
     */
    private var progressBar: CircleTextProgressbar? = null
    /**
     * Bars of messages that are still sending. Entries are added on status 1, removed on status 2
     * or 3, and read by updateFileProgress.
     */
    private val progressbars = mutableMapOf<FileMessage, CircleTextProgressbar>()

    override fun convert(holder: ViewHolder, item: MessageItem, position: Int) {
        bindItem(holder, item, position)
    }


    override fun isForViewType(item: MessageItem, position: Int): Boolean {
        return isVideoMessage(item, position)
    }
    override fun getItemViewLayoutId(): Int {
        return R.layout.delegate_send_message_video

    }
    fun isVideoMessage( item:MessageItem, position:Int):Boolean{
        return item.senderType ==MESSAGE_SEND_TYPE && item.viewType== MESSAGE_TYPE_VIDEO


    }
    fun bindItem( holder:ViewHolder,  item:MessageItem, position:Int) {
        val context = holder.mContext
        val head = holder.getView<CircleImageView>(R.id.head)
        val time = holder.getView<TextView>(R.id.time)
        val player = holder.getView<StandardGSYVideoPlayer>(R.id.video)
        val error = holder.getView<ImageView>(R.id.error)

        // Styling runs on every bind, before the status branch reads progressBar.
        run {
            progressBar = holder.getView<CircleTextProgressbar>(R.id.progressBar1)
            progressBar!!.setProgressType(CircleTextProgressbar.ProgressType.COUNT)
            progressBar!!.setProgressLineWidth(DensityUtils.dp2px(context, 2f))
            progressBar!!.setOutLineWidth(DensityUtils.dp2px(context, 2f))
            progressBar!!.setProgressColor(context.resources.getColor(R.color.color_1fc969))
            progressBar!!.setOutLineColor(context.resources.getColor(R.color.white))
            progressBar!!.setInCircleColor(context.resources.getColor(R.color.transparent))
        }

        // Any status other than 1, 2 or 3 leaves visibility and the map exactly as the previous
        // bind of this holder left them.
        when (item.status) {
            // 发送中
            1 -> {
                error.visibility = View.GONE
                progressBar!!.visibility = View.VISIBLE
                // Resets the bar to zero with no label, so no value from an earlier bind shows
                // until the first progress update arrives.
                progressBar!!.setProgress(0)
                progressBar!!.text = ""
                progressbars[item.baseMessage as FileMessage] = progressBar!!
            }
            // 发送成功
            2 -> {
                error.visibility = View.GONE
                progressBar!!.visibility = View.GONE
                progressbars.remove(item.baseMessage as FileMessage)
            }
            // 发送失败
            3 -> {
                error.visibility = View.VISIBLE
                progressBar!!.visibility = View.GONE
                progressbars.remove(item.baseMessage as FileMessage)
            }
        }

        // The error icon gets a listener that does nothing, so tapping it on a failed message has
        // no effect.
        error.setOnClickListener(NoOpClickListener)

        val message = item.baseMessage
        // Time, avatar and player are filled only when the message is a FileMessage; otherwise
        // these views keep what they showed before.
        if(message is FileMessage){
            time.text = DateUtils.formatDateSmart(message.createdAt)
            val user = message.sender
            val headUrl = user.profileUrl
            ImageLoaderUtils.loadImage(context,headUrl,head)
            setupPlayer(player,context,message.url)
        }
    }
    private fun setupPlayer(player: StandardGSYVideoPlayer, context: Context, url: String) {
        //设置播放地址
        player.setUp(url, true, "")

        //增加封面
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(R.mipmap.ic_test_0)
        player.setThumbImageView(imageView)

        //隐藏标题、返回和全屏按钮，并禁用触摸手势
        player.titleTextView.visibility = View.GONE
        player.backButton.visibility = View.GONE
        player.fullscreenButton.visibility = View.GONE
        player.setIsTouchWiget(false)
    }

    /**
     * Called with upload progress for a message. If no bar is registered for it, the call returns
     * before logging. For percent 40 the bar is set to 40 and its label reads 40%.
     */
    fun updateFileProgress(message: FileMessage, percent: Int) {
        val progressBar = progressbars[message] ?: return
        LogUtils.logError("setFileProgressPercent", "setFileProgressPercent percent =$percent")
        progressBar!!.setProgress(percent)
        progressBar!!.text = "$percent%"
    }



    /**
     * A single shared listener object, so binding rows does not create a new listener each time.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }
}
