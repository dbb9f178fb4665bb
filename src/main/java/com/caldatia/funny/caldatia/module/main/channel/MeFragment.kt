/*
 * Shows the user's profile screen. It fetches the profile from the server, copies it into the
 * shared AppConfig.personCenter record and paints that record into about two dozen views. Data
 * moves one way: loadUserInfo stores the response, then refreshUserInfo reads only from
 * personCenter, so onResume can repaint from whatever other screens have since written there
 * without a network call. Views are bound in loadData before the request is sent, and onResume
 * does not refresh until that binding has happened. Taps on the live-info row ask the server for
 * the anchor audit state and open a screen chosen by it.
 */
package com.caldatia.funny.caldatia.module.main.channel

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseFragment
import com.caldatia.funny.caldatia.module.login.activity.LoginActivity
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.module.main.api.MainApi
import com.caldatia.funny.caldatia.module.main.bean.LiveRoomObject
import com.caldatia.funny.caldatia.module.me.activity.AccountActivity
import com.caldatia.funny.caldatia.module.me.activity.AuthenticationActivity
import com.caldatia.funny.caldatia.module.me.activity.BlacklistActivity
import com.caldatia.funny.caldatia.module.me.activity.ChattingPriceActivity
import com.caldatia.funny.caldatia.module.me.activity.LiveInfoActivity
import com.caldatia.funny.caldatia.module.me.activity.LiveInfoModifyActivity
import com.caldatia.funny.caldatia.module.me.activity.MemberCenterActivity
import com.caldatia.funny.caldatia.module.me.activity.MyVideoActivity
import com.caldatia.funny.caldatia.module.me.activity.PersonalDetailsActivity
import com.caldatia.funny.caldatia.module.me.activity.ScoreExchangeActivity
import com.caldatia.funny.caldatia.module.me.activity.SettingActivity
import com.caldatia.funny.caldatia.module.me.activity.WatchHistoryActivity
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.UserProfile
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.hotlive.echat.R

/**
 * The fragment is its own View.OnClickListener, so a single onClick serves all twelve clickable
 * views registered in bindViews.
 */
class MeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Views are bound before the profile request because its success callback writes to vipImage
     * and the other lateinit views; swapping these two calls would throw
     * UninitializedPropertyAccessException.
     */
    override fun loadData() {
        this.bindViews(rootView)
        this.loadUserInfo()
    }

    // Warns VIP members whose membership runs out within three days.
    private fun checkVipExpiry() {
        // A fragment that has left its screen has none to warn on.
        if (!isAdded) return
        // deadline holds the remaining days as text; deadlineView shows it as is, and it is parsed
        // with toInt() below.
        val days = AppConfig.personCenter.deadline
        // A userId of -1 means no profile has been stored, and a null deadline leaves nothing to
        // count down.
        if (AppConfig.personCenter.userId == -1 || days == null) {
            return
        }
        // memberType 2 marks a VIP here, in loadUserInfo and in onClick. Example: deadline "3"
        // gives 3 <= 3, so the tip appears with the day count appended to the vip_day_left text;
        // "4" shows nothing, while "0" or a negative value still shows the tip.
        if (AppConfig.personCenter.memberType == 2 && days.toInt() <= 3 && AppConfig.personCenter.userId != -1) {
            // The tip has an empty title and an empty click listener.
            DialogUtils.showTipDialog(this.activity!!, "", getString(R.string.vip_day_left) + days, getString(R.string.ok_capital), false) { _, _ -> }
        }
    }

    /**
     * Prompts a non-VIP member to open the member center; onClick calls it when memberType is 1
     * and the watch-history row is tapped.
     */
    private fun showVipDialog() {
        val dialog = Dialog(this.activity)
        val view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_tip, null)
        // The window's current attributes are copied first, so only width and height differ from
        // the defaults when they are written back after show().
        val params = WindowManager.LayoutParams()
        val window = dialog.window!!
        params.copyFrom(window.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        val dismissView = view.findViewById<ImageView>(R.id.dismiss)
        val titleView = view.findViewById<TextView>(R.id.title)
        val messageView = view.findViewById<TextView>(R.id.message)
        val commitView = view.findViewById<TextView>(R.id.commit)

        titleView.text = getText(R.string.vip_members)
        messageView.text = getText(R.string.vip_member_free)
        commitView.text = getText(R.string.open)
        dismissView.setOnClickListener { dialog.dismiss() }
        commitView.setOnClickListener {
            startActivity(Intent(this.activity, MemberCenterActivity::class.java))
            dialog.dismiss()
        }
        // A touch outside does not close the prompt; the dismiss icon, the open button or the back
        // key do.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        window.attributes.copyFrom(params)
    }

    override fun onResume() {
        super.onResume()
        // Any exception from refreshing is printed and dropped, so the screen keeps its earlier
        // values. Until the tab is first shown (loadData) its views are not bound.
        try {
            // headImage is the first view assigned in bindViews, so its isInitialized check stands
            // in for all the lateinit views.
            if (isAdded && this::headImage.isInitialized) {
                this.refreshUserInfo()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private lateinit var headImage: CircleImageView
    private fun bindViews(view: View?) {
        // rootView is force-unwrapped, so a null root view throws NullPointerException here before
        // any view is bound.
        this.headImage = view!!.findViewById(R.id.img_head)
        this.userNameView = view.findViewById(R.id.tv_user_name)
        this.levelView = view.findViewById(R.id.tv_level)
        this.detailLayout = view.findViewById(R.id.ly_detail)
        this.sexImage = view.findViewById(R.id.img_sex)
        this.userIdView = view.findViewById(R.id.tv_user_id)
        this.videoLayout = view.findViewById(R.id.ly_video)
        this.videoNumView = view.findViewById(R.id.tv_video_num)
        this.historyLayout = view.findViewById(R.id.ly_history)
        this.watchHistoryNum = view.findViewById(R.id.tv_watch_history_num)
        this.chatPriceLayout = view.findViewById(R.id.ly_chat_price)
        this.chatPriceView = view.findViewById(R.id.tv_chat_price)
        this.accountLayout = view.findViewById(R.id.ly_account)
        this.goldNumView = view.findViewById(R.id.tv_gold_num)
        this.scoreLayout = view.findViewById(R.id.ly_score)
        this.scoreView = view.findViewById(R.id.tv_score)
        this.liveInfoLayout = view.findViewById(R.id.ly_live_info)
        this.popularView = view.findViewById(R.id.tv_popular)
        this.inviteLayout = view.findViewById(R.id.ly_invite)
        this.earnMoneyView = view.findViewById(R.id.tv_earn_money)
        this.vipLayout = view.findViewById(R.id.ly_vip)
        this.vipImage = view.findViewById(R.id.img_vip)
        this.deadlineView = view.findViewById(R.id.tv_deadline)
        this.blacklistLayout = view.findViewById(R.id.ly_Blacklist)
        this.settingLayout = view.findViewById(R.id.ly_setting)

        // Each view registered here needs a matching id in onClick's when; a view whose id is
        // missing there does nothing when tapped.
        this.headImage.setOnClickListener(this)
        this.detailLayout.setOnClickListener(this)
        this.videoLayout.setOnClickListener(this)
        this.historyLayout.setOnClickListener(this)
        this.chatPriceLayout.setOnClickListener(this)
        this.accountLayout.setOnClickListener(this)
        this.scoreLayout.setOnClickListener(this)
        this.liveInfoLayout.setOnClickListener(this)
        this.inviteLayout.setOnClickListener(this)
        this.vipLayout.setOnClickListener(this)
        this.blacklistLayout.setOnClickListener(this)
        this.settingLayout.setOnClickListener(this)
    }

    private lateinit var userNameView: TextView
    private lateinit var levelView: TextView
    private lateinit var detailLayout: LinearLayout
    private lateinit var sexImage: ImageView
    private lateinit var userIdView: TextView
    private lateinit var videoLayout: LinearLayout
    private lateinit var videoNumView: TextView
    private lateinit var historyLayout: LinearLayout
    private lateinit var watchHistoryNum: TextView
    private lateinit var chatPriceLayout: LinearLayout
    private lateinit var chatPriceView: TextView
    private lateinit var accountLayout: LinearLayout
    private lateinit var goldNumView: TextView
    private lateinit var scoreLayout: LinearLayout
    private lateinit var scoreView: TextView
    private lateinit var liveInfoLayout: LinearLayout
    private lateinit var popularView: TextView
    private lateinit var inviteLayout: LinearLayout
    private lateinit var earnMoneyView: TextView
    private lateinit var vipLayout: LinearLayout
    private lateinit var vipImage: ImageView
    private lateinit var deadlineView: TextView
    private lateinit var blacklistLayout: LinearLayout
    private lateinit var settingLayout: LinearLayout


    /**
     * Copies the profile response into personCenter, then repaints. memberType, deadline, vmount,
     * wmount, userPackage, userScore, anchorStatus and auditStatus are not set here, so
     * refreshUserInfo shows whatever personCenter already held for those.
     */
    private fun loadUserInfo() {
        MeRepository.getPersonInfo(object : ApiCallback<UserProfile>() {
            override fun onSuccess(dataResponse: UserProfile) {
                AppConfig.personCenter.userId = dataResponse.userId
                AppConfig.personCenter.setUserHead(dataResponse.userHead)
                AppConfig.personCenter.setUserName(dataResponse.userName)
                AppConfig.personCenter.userSex = dataResponse.sex
                AppConfig.personCenter.userAge = dataResponse.age
                AppConfig.personCenter.weight = dataResponse.weight
                AppConfig.personCenter.height = dataResponse.height
                AppConfig.personCenter.makeFriendsGoal = dataResponse.makeFriendsGoal
                AppConfig.personCenter.liveLevel = dataResponse.liveLevel
                AppConfig.personCenter.livePrice = dataResponse.livePrice
                // vipImage is safe to touch because loadData bound the views before this request.
                // INVISIBLE keeps the badge's space in the layout, so other views do not shift.
                if (AppConfig.personCenter.memberType == 2) {
                    vipImage.visibility = View.VISIBLE
                } else {
                    vipImage.visibility = View.INVISIBLE
                }
                // checkVipExpiry has its own isAdded guard, so it can be called even if the
                // fragment has since left its screen.
                checkVipExpiry()
                // A failure while repainting is printed and dropped; the profile stays stored in
                // personCenter for the next onResume.
                try {
                    if (isAdded) {
                        this@MeFragment.refreshUserInfo()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Fragment.getString needs an attached context, so the toast is skipped once the
                // fragment is detached.
                if (!isAdded) return
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }

    /**
     * Fills every view from personCenter alone and never calls the server, so it only shows what
     * earlier calls stored.
     */
    private fun refreshUserInfo() {
        ImageLoaderUtils.loadImage(this, AppConfig.personCenter.getUserHead(), headImage)
        userNameView.text = AppConfig.personCenter.getUserName()
        // Numbers become text through string concatenation; if a field is nullable and null, the
        // view reads "null".
        levelView.text = "" + AppConfig.personCenter.liveLevel
        // Only userSex 1 gets the man icon; any other value, including 0, gets the women icon.
        sexImage.setImageResource(if (AppConfig.personCenter.userSex == 1) R.mipmap.icon_man else R.mipmap.icon_women)
        userIdView.text = "" + AppConfig.personCenter.userId
        videoNumView.text = "" + AppConfig.personCenter.vmount
        watchHistoryNum.text = "" + AppConfig.personCenter.wmount
        chatPriceView.text = "" + AppConfig.personCenter.livePrice
        goldNumView.text = "" + AppConfig.personCenter.userPackage
        scoreView.text = "" + AppConfig.personCenter.userScore
        deadlineView.text = AppConfig.personCenter.deadline
        // An anchorStatus of 2 overrides the audit state. Example: anchorStatus 2 with auditStatus
        // 3 shows certification_pass. Otherwise auditStatus values 1 to 4 pick the text, and any
        // other value leaves popularView unchanged.
        if (AppConfig.personCenter.anchorStatus == 2) {
            popularView.text = getString(R.string.certification_pass)
        } else when (AppConfig.personCenter.auditStatus) {
            1 -> popularView.text = getString(R.string.certificate)
            2 -> popularView.text = getString(R.string.certification_pass)
            3 -> popularView.text = getString(R.string.certification_failed)
            4 -> popularView.text = getString(R.string.banned)
            else -> {
            }
        }
        // The host is cast to MainActivity; under another host or with no activity the cast
        // throws, and the exception is printed so the views filled above stay as they are.
        try {
            (activity as MainActivity).onUserInfoUpdated()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each row first calls ensureLoggedIn, which only starts the login screen and then returns.
     * The row's target screen opens only when personCenter.userId is not -1, a different source
     * from the preferences value that ensureLoggedIn checks.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The avatar only offers login and opens no other screen.
            R.id.img_head -> {
                this.ensureLoggedIn()
            }
            R.id.ly_detail -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    val personInfoIntent = Intent(activity, PersonalDetailsActivity::class.java)
                    startActivity(personInfoIntent)
                }
            }
            R.id.ly_video -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    val videoIntent = Intent(this.activity, MyVideoActivity::class.java)
                    startActivity(videoIntent)
                }
            }
            R.id.ly_history -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    // memberType 1 gets the VIP prompt and 2 opens watch history; any other value
                    // opens nothing.
                    if (AppConfig.personCenter.memberType == 1) {
                        showVipDialog()
                    } else if (AppConfig.personCenter.memberType == 2) {
                        val historyIntent = Intent(activity, WatchHistoryActivity::class.java)
                        startActivity(historyIntent)
                    }
                }
            }
            R.id.ly_chat_price -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    val chatPriceIntent = Intent(activity, ChattingPriceActivity::class.java)
                    startActivity(chatPriceIntent)
                }
            }
            R.id.ly_account -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    val accountIntent = Intent(this.activity, AccountActivity::class.java)
                    startActivity(accountIntent)
                }
            }
            R.id.ly_score -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    val scoreIntent = Intent(activity, ScoreExchangeActivity::class.java)
                    startActivity(scoreIntent)
                }
            }
            R.id.ly_live_info -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    // Live info goes through a server check of the anchor state instead of opening
                    // a screen directly.
                    this.fetchAnchorStatus()
                }
            }
            // The invite row only offers login and opens no other screen.
            R.id.ly_invite -> {
                this.ensureLoggedIn()
            }
            R.id.ly_vip -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    val vipIntent = Intent(this.activity, MemberCenterActivity::class.java)
                    startActivity(vipIntent)
                }
            }
            R.id.ly_Blacklist -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    val blacklistIntent = Intent(activity, BlacklistActivity::class.java)
                    startActivity(blacklistIntent)
                }
            }
            R.id.ly_setting -> {
                this.ensureLoggedIn()
                if (AppConfig.personCenter.userId != -1) {
                    val settingIntent = Intent(activity, SettingActivity::class.java)
                    startActivity(settingIntent)
                }
            }
        }
    }

    // Opens the login screen when no user id is stored.
    private fun ensureLoggedIn() {
        // activity is force-unwrapped, so this throws if the fragment is no longer attached.
        val context = activity!!
        if (AppPreferences.getUserId(context) == -1) {
            LoginActivity.start(context, getContext())
        }
    }

    /**
     * Shows a loading dialog while MainApi.checkAudit runs, then routes by the returned anchor
     * status. The request uses AppConfig.userId, not personCenter.userId.
     */
    private fun fetchAnchorStatus() {
        val dialog = DialogUtils.loadingDialog(this.activity!!, getString(R.string.loading), false)
        dialog.show()
        MainApi.checkAudit(AppConfig.userId, object : ApiCallback<LiveRoomObject>() {
            // onFinish closes the loading dialog; dismissIfShowing is used so a dialog that is
            // already gone is skipped.
            override fun onFinish() {
                DialogUtils.dismissIfShowing(dialog)
            }

            override fun onSuccess(dataResponse: LiveRoomObject) {
                // When the fragment is not added, nothing is stored in personCenter and no screen opens.
                if (!isAdded) {
                    return
                }
                // The live-room fields are stored before a screen is chosen, so the refresh in
                // onResume shows the new anchorStatus when the user returns.
                AppConfig.personCenter.livePrice = dataResponse.livePrice
                AppConfig.personCenter.anchorStatus = dataResponse.status
                AppConfig.personCenter.liveRoomId = dataResponse.liveRoomId
                AppConfig.personCenter.liveProfit = dataResponse.liveProfit
                AppConfig.personCenter.createTime = dataResponse.createTime
                // Status 1 opens authentication with true, 2 opens live-info editing with the
                // daily image and live URL, and 3 opens authentication with false. Status 4 only
                // shows a banned toast; any other status opens nothing, though the fields above
                // are already stored.
                when (dataResponse.status) {
                    1 -> {
                        popularView.text = getString(R.string.certificate)
                        AuthenticationActivity.start(activity!!, true)
                    }
                    2 -> {
                        popularView.text = getString(R.string.certification_pass)
                        LiveInfoModifyActivity.start(activity!!, dataResponse.everydayImg, dataResponse.liveUrl)
                    }
                    3 -> {
                        popularView.text = getString(R.string.certification_failed)
                        AuthenticationActivity.start(activity!!, false)
                    }
                    4 -> {
                        popularView.text = getString(R.string.banned)
                        ToastUtils.showLongToast(getString(R.string.the_anchor_function_was_banned))
                    }
                    else -> {
                    }
                }
            }

            override fun onFailure(msg: String?) {
                // On failure the plain live-info screen opens. This callback has no isAdded guard,
                // so a detached fragment throws at activity!!.
                LiveInfoActivity.start(activity!!)
            }
        })
    }

    /**
     * The layout must contain every id that bindViews looks up; a missing id leaves null in a
     * non-null lateinit field and fails when that view is first used.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragement_me
    }


}
