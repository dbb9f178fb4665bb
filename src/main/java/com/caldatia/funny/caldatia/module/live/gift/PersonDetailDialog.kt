/*
 * Builds and shows a bottom sheet for a live anchor's profile: avatar, name, level, gender icon,
 * ID and impression tags, plus actions to follow or unfollow, open a private chat, report and
 * blacklist. The nested Builder holds the Activity and a LiveRoom set through setAnchorInfo.
 * createDialog inflates the layout once, binds views, installs the tag adapter, wires click
 * listeners, fills the fields and caches the dialog for reuse. The adapter, setTags and the tag
 * click listener all share tagList; after setTags runs, its last entry is the appended add-tag
 * item. Replies from MainApi, LiveApi and channel creation update anchorInfo and the bound views
 * in place, so setAnchorInfo must be called before the first createDialog or show.
 */
package com.caldatia.funny.caldatia.module.live.gift

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.annotation.StyleRes
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.live.activity.FeedbackActivity
import com.caldatia.funny.caldatia.module.live.activity.ImpressionActivity
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.live.bean.AnchorTagObject
import com.caldatia.funny.caldatia.module.live.bean.LiveRoom
import com.caldatia.funny.caldatia.module.main.api.MainApi
import com.caldatia.funny.caldatia.module.messages.activitys.PrivateGroupChannelMessageActivity
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.flowlayout.FlowLayout
import com.caldatia.funny.caldatia.widget.flowlayout.TagAdapter
import com.caldatia.funny.caldatia.widget.flowlayout.TagFlowLayout
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Random

/**
 * Only a themed Dialog subclass; all building and behaviour live in Builder.
 */
class PersonDetailDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    /**
     * The view fields are lateinit and are set only by bindViews inside createDialog, so calling
     * setTags before the first createDialog throws UninitializedPropertyAccessException when it
     * reaches tagAdapter.
     */
    class Builder(private val activity: Activity) {
        /**
         * Null until the first createDialog; later calls return this same instance.
         */
        private var dialog: PersonDetailDialog? = null

        // 收藏、私聊
        private lateinit var favoriteText: TextView
        private lateinit var messageText: TextView

        // 举报行为、拉黑用户
        private lateinit var reportImage: ImageView
        private lateinit var blackListImage: ImageView

        // 头像、昵称、等级、性别、ID
        private lateinit var headImage: CircleImageView
        private lateinit var nickNameText: TextView
        private lateinit var levelText: TextView
        private lateinit var sexImage: ImageView
        private lateinit var userIdText: TextView

        // 印象标签
        private lateinit var tagLayout: TagFlowLayout
        private lateinit var tagAdapter: TagAdapter<AnchorTagObject>

        /**
         * Passed to the TagAdapter and also read by getView and the tag click listener, which
         * treat its last index as the add-tag item.
         */
        private val tagList = ArrayList<AnchorTagObject>()
        /**
         * Backgrounds picked at random for every tag except the last.
         */
        private val tagColors = listOf(
                R.drawable.drawable_solid_1fc969_corner_20dp,
                R.drawable.drawable_solid_fd8832_corner_20dp,
                R.drawable.drawable_solid_fd5f5f_corner_20dp,
                R.drawable.drawable_solid_9250ff_corner_20dp,
                R.drawable.drawable_solid_4e87fa_corner_20dp,
                R.drawable.drawable_solid_ff5050_corner_20dp
        )

        /**
         * When null, populateViews leaves the views empty and the follow, message, report and
         * blacklist listeners return without acting.
         */
        private var anchorInfo: LiveRoom? = null

        fun setAnchorInfo(info: LiveRoom?) {
            anchorInfo = info
        }

        /**
         * Order matters: bindViews must run first because every later step uses the bound views,
         * and setupTagFlow must come before populateViews because setTags calls
         * tagAdapter.notifyDataChanged.
         */
        fun createDialog(): PersonDetailDialog {
            if (dialog == null) {
                dialog = PersonDetailDialog(activity, R.style.MyTransparentDialog)
                val view = activity.layoutInflater.inflate(R.layout.dialog_show_person_detail, null)

                bindViews(view)
                setupTagFlow()
                bindClickListeners()
                populateViews()

                dialog!!.setContentView(view)

                // Window attributes are applied after setContentView, and the MATCH_PARENT width
                // makes the sheet span the screen at the bottom.
                dialog!!.window!!.setGravity(Gravity.BOTTOM)
                dialog!!.setCanceledOnTouchOutside(true)
                dialog!!.setCancelable(true)

                val layoutParams = dialog!!.window!!.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                dialog!!.window!!.attributes = layoutParams
            }

            return dialog!!
        }

        /**
         * Repeated calls do not show the dialog again while it is showing; a NullPointerException
         * from the non-null assertions in createDialog is printed and the dialog stays hidden.
         */
        fun show() {
            try {
                createDialog()
                dialog?.run {
                    if (!isShowing) {
                        show()
                    }
                }
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }
        }

        /**
         * The colour is drawn again each time getView runs, so a refresh can recolour tags.
         * Example: three tags plus the add item give size 4, so position 3 gets the grey
         * background and black text, and positions 0 to 2 each get one of the six drawables.
         */
        private fun setupTagFlow() {
            tagAdapter = object : TagAdapter<AnchorTagObject>(tagList) {
                override fun getView(parent: FlowLayout, position: Int, t: AnchorTagObject): View {

                    val tv = LayoutInflater.from(activity).inflate(R.layout.item_tag_tv, parent, false) as TextView
                    tv.text = t.title

                    if (position == tagList.size - 1) {     // 最后一个标签
                        tv.setBackgroundResource(R.drawable.drawable_solid_f1f1f1_corner_9dp)
                        tv.setTextColor(activity.resources.getColor(R.color.black))
                    } else {
                        val index = Random().nextInt(tagColors.size)
                        tv.setBackgroundResource(tagColors[index])
                    }

                    return tv
                }
            }
            tagLayout.adapter = tagAdapter
        }

        /**
         * Dismisses the loading dialog on every result but forwards the channel only on success,
         * and even then the channel may be null.
         */
        private class DismissCallback(private val dialog: Dialog,
                                      private val callback: (GroupChannel?) -> Unit) : ChatEventAdapter() {
            override fun onGroupChannelChanged(isSuccess: Boolean, groupChannel: GroupChannel?) {
                dialog.dismiss()

                if (isSuccess) {
                    callback(groupChannel)
                }
            }
        }

        /**
         * The channel members are the anchor's userId and the current AppConfig.userId as strings,
         * and the channel is named after the anchor. The code dereferences anchorInfo with !!, so
         * callers check it for null first.
         */
        private fun createChatChannel(tipText: String, callback: (GroupChannel?) -> Unit) {
            val loadingDialog = DialogUtils.loadingDialog(activity, tipText, false)
            loadingDialog.show()

            val users = listOf(anchorInfo!!.userId.toString(), "${AppConfig.userId}")
            ChannelManager.createChannel(users,
                    isDistinct = false,
                    channelUrl = null,
                    name = anchorInfo!!.userName,
                    isPublic = false,
                    isSuper = true,
                    callback = DismissCallback(loadingDialog, callback))
        }

        /**
         * A followStatus of 1 means followed, so the request toggles it. Example: status 1 sends
         * action 2, and on success the status becomes 2 and the text shows not_follow with no
         * toast. Any other status sends action 1, and success shows followed and a toast. The
         * method returns if there is no anchor or the userId is -1.
         */
        private fun followUser() {
            val userId = anchorInfo?.userId ?: -1
            if (userId == -1) {
                return
            }

            val action = if (anchorInfo!!.followStatus == 1) 2 else 1

            MainApi.follow(userId, action, object : ApiCallback<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    anchorInfo!!.followStatus = action
                    favoriteText.text = activity.getString(if(anchorInfo!!.followStatus == 1) R.string.followed else R.string.not_follow )
                    if (action == 1)
                    {
                        ToastUtils.showLongToast(activity.getString(R.string.favorite_success))
                    }
                }
            })
        }

        private fun bindClickListeners() {
            favoriteText.setOnClickListener {
                anchorInfo ?: return@setOnClickListener

                followUser()
            }

            // The channel is posted as a sticky event before the activity starts, so the activity
            // can still receive it after it registers.
            messageText.setOnClickListener {
                anchorInfo ?: return@setOnClickListener

                val tipStr = activity.getString(R.string.creating_the_chat_channel_please_wait)
                createChatChannel(tipStr) {

                    it ?: return@createChatChannel

                    EventBus.getDefault().postSticky(it)

                    PrivateGroupChannelMessageActivity.start(activity, anchorInfo!!.userName)
                }
            }

            reportImage.setOnClickListener {
                anchorInfo ?: return@setOnClickListener

                FeedbackActivity.start(activity, anchorInfo!!.userId)
            }

            // The image's selected state records whether the anchor is blacklisted, and isNeedAdd
            // is true when the image is not selected. The request is sent only when the
            // confirmation callback passes false. On success the image's selected state is set to
            // isNeedAdd.
            blackListImage.setOnClickListener {
                anchorInfo ?: return@setOnClickListener

                val isNeedAdd = !blackListImage.isSelected

                var resultStr = activity.getString(R.string.blacklist_success)
                var tipStr = activity.getString(R.string.add_to_blacklist)
                if (!isNeedAdd) {
                    resultStr = activity.getString(R.string.blacklist_cancel)
                    tipStr = activity.getString(R.string.removed_from_blacklist)
                }

                DialogUtils.showTwoButtonDialog(activity,
                        "",
                        tipStr, "", "") {

                    if (it) {
                        return@showTwoButtonDialog
                    }

                    LiveApi.pullBlack(anchorInfo!!.userId, isNeedAdd, object : ApiCallback<Boolean>() {
                        override fun onSuccess(result: Boolean) {
                            ToastUtils.showLongToast(resultStr)
                            blackListImage.isSelected = isNeedAdd
                        }
                    })
                }
            }

            // Only the add-tag item reacts to clicks. Example: [A, B, add] has size 3, so a click
            // at position 2 opens ImpressionActivity with the copy [A, B].
            tagLayout.setOnTagClickListener { view, position, parent ->
                if (position == tagList.size - 1) {     // 点击的是最后一个
                    val realTags = ArrayList<AnchorTagObject>()
                    realTags.addAll(tagList)
                    realTags.removeAt(realTags.size - 1)

                    ImpressionActivity.start(activity, anchorInfo!!.userId, realTags, 1)
                }

                // 防止点击某个标签的时候，把对话框关闭
                false
            }
        }

        /**
         * Each call appends one more entry with this fixed title.
         */
        private fun addAddTagItem(){            // 展示"+添加标签"
            val add = AnchorTagObject()
            add.title = "＋ Add tag"
            tagList.add(add)
            tagAdapter.notifyDataChanged()
        }

        private fun bindViews(view: View) {
            blackListImage = view.findViewById(R.id.img_black_list)
            reportImage = view.findViewById(R.id.img_report)

            headImage = view.findViewById(R.id.head)
            nickNameText = view.findViewById(R.id.tv_nickname)
            levelText = view.findViewById(R.id.tv_level)
            sexImage = view.findViewById(R.id.iv_sex)
            userIdText = view.findViewById(R.id.tv_user_id)

            tagLayout = view.findViewById(R.id.fl_tag)

            favoriteText = view.findViewById(R.id.tv_favorite)
            messageText = view.findViewById(R.id.tv_message)
        }

        /**
         * The level comes from AppConfig.personCenter, not from anchorInfo. A displayMode of 1
         * shows the man icon, and any other value shows the women icon.
         */
        private fun populateViews() {
            anchorInfo ?: return

            ImageLoaderUtils.loadImage(activity, anchorInfo!!.userHead, headImage)
            nickNameText.text = anchorInfo!!.userName
            levelText.text = "" + AppConfig.personCenter.liveLevel
            sexImage.setImageResource(if (anchorInfo!!.displayMode == 1) R.mipmap.icon_man else R.mipmap.icon_women)
            userIdText.text = "ID:" + anchorInfo!!.userId

            // tag
            setTags(anchorInfo!!.anchorTags)

            favoriteText.text = activity.getString( if(anchorInfo!!.followStatus == 1) R.string.followed else R.string.not_follow)
        }

        /**
         * A null list keeps the current tags but still appends an add-tag item, while a non-null
         * list replaces them first.
         */
        fun setTags(list: List<AnchorTagObject>?){
            list?.run {
                tagList.clear()
                tagList.addAll(this)
            }

            addAddTagItem()
        }
    }
}
