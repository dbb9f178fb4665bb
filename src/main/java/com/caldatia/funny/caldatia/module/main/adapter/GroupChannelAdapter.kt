/*
 * Lists SendBird group channels as swipeable rows showing an icon, name, last message, time and
 * unread count. bindItem fills each row and wires a content tap and a delete button. updateChannel
 * refreshes a channel in place, moves it to the top, or inserts a new one at the top. The adapter
 * is the sliding listener for every row's LeftSlideView and tracks at most one open menu in
 * openedMenu. Opening a menu records it, and touching another row closes it. A content tap while a
 * menu is open only closes that menu.
 */
package com.caldatia.funny.caldatia.module.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.LeftSlideView
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R
import com.sendbird.android.BaseChannel
import com.sendbird.android.FileMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.UserMessage
import com.sendbird.android.AdminMessage

/**
 * 会话列表适配器
 *
 */
class GroupChannelAdapter (val channels:MutableList<GroupChannel>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), LeftSlideView.IonSlidingButtonListener {

   /**
    * The row whose delete menu is currently open, or null when none is open.
    */
   private var openedMenu:LeftSlideView? = null
   /**
    * This must be set through setOnClickItemListener before any content tap. If it is unset, the
    * first tap throws UninitializedPropertyAccessException.
    */
   private lateinit var mOnClickItemListener:((position:Int)->Unit)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_message, viewGroup, false)
        return ViewHolder(viewGroup.context, view)
    }

    override fun getItemCount() = channels.size

    fun bindItem(holder: ViewHolder, position: Int) {
        val channel = channels[position]
        val head = holder.getView<CircleImageView>(R.id.head)
        val content:LinearLayout = holder.getView(R.id.content)
        (holder.convertView as LeftSlideView).setSlidingButtonListener(this)
        // The content width is the screen width less DensityUtils.dp2px(55f). For example, if
        // dp2px returns 165 on a 1080px-wide screen, the content is 915px wide.
        val contentParams = LinearLayout.LayoutParams(DensityUtils.getScreenWidth(holder.mContext) - DensityUtils.dp2px(holder.mContext, 55f), ViewGroup.LayoutParams.WRAP_CONTENT)
        content.layoutParams = contentParams
        // This stays null when customType matches none of the labels below.
        var iconRes: Int? = null
        // These labels match case-sensitively and pick a bundled icon; both customer labels share
        // one. Any other value loads the image from channel.coverUrl.
        when (channel.customType) {
            "Comment" -> iconRes = R.mipmap.icon_pinglun
            "Gift" ->  iconRes = R.mipmap.icon_liwu
            "Like" ->  iconRes = R.mipmap.icon_like
            "Customer service" ->  iconRes = R.mipmap.icon_kefu
            "customer" ->  iconRes = R.mipmap.icon_kefu
        }
        if(iconRes!=null) {
            head.setImageResource(iconRes!!)
        } else {
            ImageLoaderUtils.loadImage(holder.mContext, channel.coverUrl, head)
        }
        holder.setText(R.id.name, channel.name)
        //信息内容
        val baseMessage = channel.lastMessage
        // With no last message, both fields are cleared so a recycled row does not keep another
        // channel's text.
        if(baseMessage!=null) {
            // For a FileMessage the text is the fixed _file_tip string, not anything read from the message.
            if(baseMessage is UserMessage){
                holder.setText(R.id.message, baseMessage.message)
            }
            if(baseMessage is FileMessage){
                holder.setText(R.id.message, holder.mContext.getString(R.string._file_tip))
            }
            if(baseMessage is AdminMessage){
                holder.setText(R.id.message, baseMessage.message)
            }
            // The time comes from createdAt for every message type.
            holder.setText(R.id.time, DateUtils.formatDateSmart(baseMessage.createdAt))
        }else {
            holder.setText(R.id.message, "")
            holder.setText(R.id.time, "")
        }
        val unreadView = holder.getView<TextView>(R.id.message_num)
        // A count of zero hides the badge. Any other count is shown as its number, for example 3
        // shows "3".
        if (channel.unreadMessageCount == 0) {
            unreadView.visibility = View.GONE
        } else {
            unreadView.visibility = View.VISIBLE
            unreadView.text = channel.unreadMessageCount.toString() + ""
        }

        content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (hasOpenedMenu()){
                    closeOpenedMenu()
                }else{
                    // The position is read at tap time rather than bind time, so rows shifted by
                    // removals or inserts report their current index.
                    mOnClickItemListener(holder.adapterPosition)
                }

            }
        })

        holder.getView<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Public channels or those labeled exactly Customer service cannot be left;
                // the toast explains and nothing is removed.
                if (channel.isPublic || channel.customType.equals("Customer service")) {
                    ToastUtils.showLongToast(holder.mContext.getString(R.string.public_channel_cannot_quit))
                    return
                }
                // Leaves through SendBirdUtils first, then drops the row from the list and
                // animates its removal.
                // Its open menu goes with it, so the next tap opens a row.
                closeOpenedMenu()
                ChannelManager.leaveChannel(channel)
                // The position is read at tap time because earlier removals shift later rows. For
                // example, after row 1 is deleted, the old row 2 reports 1.
                val current = holder.adapterPosition
                channels.removeAt(current)
                notifyItemRemoved(current)
            }
        })
    }

    /**
     * The listener receives the tapped row's current adapter position. It only fires when no menu
     * is open.
     */
    fun setOnClickItemListener(listener: (position: Int) -> Unit) {
        mOnClickItemListener = listener
    }

    /**
     * 更新/添加对话
     * @param baseChannel
     * @param isRefreshChannel
     */
    fun updateChannel(baseChannel: BaseChannel?, isRefreshChannel: Boolean) {
        // Null channels and channels that are not GroupChannel are ignored.
        if (baseChannel == null) return
        if (baseChannel is GroupChannel) {
            for (channel in channels) {
                // Channels match by url. The loop returns right after changing the list, so
                // removing during iteration never reaches another step of the iterator.
                if (channel.url == baseChannel.url) {
                    // With refresh set, the row stays at its index and is rebound. Otherwise the
                    // new channel object replaces the old one at index 0. For example, [A,B,C]
                    // updated with C becomes [C',A,B].
                    if (isRefreshChannel) {
                            notifyItemChanged(channels.indexOf(channel))
                    } else {
                        channels.remove(channel)
                        channels.add(0, baseChannel)
                        // A whole-list refresh covers both the removal and the insertion just
                        // made.
                        notifyDataSetChanged()
                        LogUtils.logError("MessageAdapter", "刷新数据")
                    }
                    return
                }
            }
            //如果没有对话
            channels.add(0, baseChannel)
            notifyDataSetChanged()
            LogUtils.logError("MessageAdapter", "添加数据")
        }
    }

    /**
     * 管理侧滑
     */
    override fun onMenuIsOpen(view: View?) {
        // The view must be a LeftSlideView, or the cast throws. This view becomes the single
        // recorded open menu.
        this.openedMenu = view as LeftSlideView
    }

    override fun onDownOrMove(leftSlideView:LeftSlideView?) {
        // Touching a different row closes the open menu. Touching the open row itself leaves it
        // open.
        if(hasOpenedMenu() && openedMenu!=leftSlideView) {
            closeOpenedMenu()
        }
    }

    /**
     * This does nothing when no menu is open. Otherwise it closes the menu and clears the
     * reference, so hasOpenedMenu returns false afterwards.
     */
    fun closeOpenedMenu() {
        if(null == openedMenu) {
            return
        }
        openedMenu!!.closeMenu()
        openedMenu = null
    }

    fun hasOpenedMenu(): Boolean {
        return openedMenu!=null
    }
}
