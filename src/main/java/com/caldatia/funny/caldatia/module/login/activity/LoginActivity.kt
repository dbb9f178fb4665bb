/*
 * Signs the user in by one of the login ways the server lists for the stored country, then stores
 * the session and replaces the screen stack with the main screen. onCreate binds the views and
 * calls showCountry, which loads the ways into loginWays, and a tapped way goes to onLoginWay.
 * That shows the phone form, runs quickLogin, or starts a Facebook, LINE or Snapchat flow whose
 * result returns through listeners or onActivityResult. Phone and third-party logins all go
 * through appLogin, and thirdPartyWay is shared state: each path sets it before appLogin reads it
 * into the request. onActivityResult also takes the country picker's result, which reloads the
 * ways.
 */
package com.caldatia.funny.caldatia.module.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.login.adapter.LoginTypeAdapter
import com.caldatia.funny.caldatia.module.login.api.LoginRepository
import com.caldatia.funny.caldatia.module.login.bean.AppLoginInfo
import com.caldatia.funny.caldatia.module.login.bean.CountryObject
import com.caldatia.funny.caldatia.module.login.bean.LoginSession
import com.caldatia.funny.caldatia.module.login.bean.LoginWay
import com.caldatia.funny.caldatia.module.main.activity.MainActivity
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.LoginUtils.SnapChatUtils.SnapChatLoginUtils
import com.caldatia.funny.caldatia.utils.LoginUtils.facebook.FacebookLoginUtils
import com.caldatia.funny.caldatia.utils.LoginUtils.facebook.LoginCallbackAdapter
import com.caldatia.funny.caldatia.utils.LoginUtils.line.LineLogin
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.facebook.CallbackManager
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.login.LoginResult
import com.hotlive.echat.R
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.auth.LineLoginApi

/**
 * 登录页面: the ways the chosen country offers (phone and code or password, quick login, Facebook,
 * LINE, Snapchat). Every way ends in saveSession, which keeps the session and opens the main screen.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /** Login way ids with a fixed meaning; LoginTypeAdapter gives them bundled icons. */
        const val WAY_PHONE = 0
        const val WAY_QUICK = 6
        /**
         * Passed to LineLogin.startLogin so that onActivityResult can pick out the LINE result;
         * results that are neither this nor the country pick go to the Facebook CallbackManager.
         */
        private const val LINE_REQUEST_CODE = 1402

        /**
         * Opens the login screen from the activity, or, with no activity (AppConfig), from the
         * given context as a new task.
         */
        fun start(activity: Activity?, context: Context?) {
            // The activity wins when both are given; when both are null nothing is started.
            if (activity != null) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
            } else if (context != null) {
                val intent = Intent(context, LoginActivity::class.java)
                // Starting an activity from a context that is not an activity needs a new task on
                // Android, so the flag is added only on this path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    private lateinit var country: CountryObject
    private lateinit var tvCountry: TextView
    private lateinit var lyPhone: View
    private lateinit var edtPhone: EditText
    private lateinit var edtCode: EditText
    private lateinit var edtPassword: EditText
    private val loginWays = mutableListOf<LoginWay>()
    /**
     * The adapter holds this same list object, so showCountry changes it in place and notifies the
     * adapter instead of assigning a new list.
     */
    private val loginTypeAdapter = LoginTypeAdapter(loginWays)

    /** The id of the third-party way in use; it goes to the server as the account type. */
    private var thirdPartyWay = -1
    /**
     * Null until facebook() first runs; onActivityResult forwards results to it only after that.
     */
    private var callbackManager: CallbackManager? = null
    private var facebookLoginUtils: FacebookLoginUtils? = null
    /**
     * Set by a Facebook login that finished with no current Profile; onProfileChanged logs in only
     * while it is true and clears it first, so later profile changes do not log in again.
     */
    private var facebookProfilePending = false
    private var snapChatLoginUtils: SnapChatLoginUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        addActivity(this)
        // The country must be read before showCountry, which needs its id to ask for the login
        // ways.
        country = AppPreferences.getCountryObject(this)
        tvCountry = findViewById(R.id.tv_country)
        lyPhone = findViewById(R.id.ly_phone)
        edtPhone = findViewById(R.id.edt_phone)
        edtCode = findViewById(R.id.edt_code)
        edtPassword = findViewById(R.id.edt_password)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = loginTypeAdapter
        // The adapter reports a position, which indexes loginWays, the same list it displays.
        loginTypeAdapter.setOnItemClickListener { pos -> onLoginWay(loginWays[pos]) }
        for (id in listOf(R.id.ly_country, R.id.tv_get_code, R.id.btn_login, R.id.tv_register)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        showCountry()
    }

    /** Shows the chosen country and the login ways it offers. */
    private fun showCountry() {
        tvCountry.text = country.countryName
        // Only onSuccess changes the list, so if the request does not succeed the ways shown
        // before stay on screen (none on first load).
        LoginRepository.allLogin(country.id, object : ApiCallback<List<LoginWay>>() {
            override fun onSuccess(data: List<LoginWay>) {
                // Clearing first makes a country change replace the old country's ways rather than
                // add to them.
                loginWays.clear()
                loginWays.addAll(data)
                loginTypeAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onClick(v: View?) {
        // Read once for every click, since both the code request and the login button use it.
        val phone = edtPhone.text.toString().trim()
        when (v?.id) {
            R.id.ly_country -> SelectorCountryActivity.open(this)
            R.id.tv_register -> RegisterActivity.start(this, true, false)
            // sendCode checks for an empty phone itself, so no check is needed here.
            R.id.tv_get_code -> RegisterActivity.sendCode(phone, RegisterActivity.SEND_TYPE_LOGIN)
            R.id.btn_login -> {
                val code = edtCode.text.toString().trim()
                val password = edtPassword.text.toString().trim()
                // Example: phone "555" with empty code and empty password shows the fill-in toast;
                // a phone with either a code or a password goes on.
                if (phone.isEmpty() || (code.isEmpty() && password.isEmpty())) {
                    ToastUtils.showLongToast(getString(R.string.login_fill_in))
                    return
                }
                // Digits are a phone number, anything else an account; a code goes before a password.
                val isPhone = phone.all { it.isDigit() }
                // Tapping the phone way set thirdPartyWay to WAY_PHONE, but a login from this form
                // always goes out with -1.
                thirdPartyWay = -1
                // Example: "5551234" with code "" and password "pw" gives phone "5551234", account
                // null, password "pw", code ""; "alice" with code "9876" gives phone null, account
                // "alice", password null, code "9876".
                appLogin(if (isPhone) phone else null, if (isPhone) null else phone,
                        if (code.isEmpty()) password else null, code, "", "")
            }
        }
    }

    /**
     * The id is stored first because the Facebook, LINE and Snapchat flows finish later and
     * appLogin reads it then. The id checks come before the name checks, names match ignoring
     * case, and a way matching nothing does nothing but still changes thirdPartyWay.
     */
    private fun onLoginWay(way: LoginWay) {
        thirdPartyWay = way.id
        when {
            way.id == WAY_PHONE -> lyPhone.visibility = View.VISIBLE
            way.id == WAY_QUICK -> quickLogin()
            way.loginWay.equals("facebook", true) -> facebook().login(this)
            way.loginWay.equals("line", true) -> LineLogin.startLogin(this, LINE_REQUEST_CODE)
            way.loginWay.equals("snapchat", true) -> snapChat().startLogin()
        }
    }

    /** A third-party sign-in logs in with its user id as the account, and its name and picture. */
    private fun thirdPartyLogin(userId: String, nickName: String, userHead: String) {
        // No phone, a null password and an empty code, so the server gets the third-party user id
        // as the account alone.
        appLogin(null, userId, null, "", nickName, userHead)
    }

    private fun appLogin(phone: String?, account: String?, password: String?, code: String, nickName: String, userHead: String) {
        // mac type 1 (a device MAC), phone type 1 (Android), login mode 1, status 1; sex 0 is unknown.
        LoginRepository.appLogin(phone, country.phoneCode, account, password, code, AppConfig.getMac(), 1, 1, 1, 1,
                thirdPartyWay, country.id, nickName, userHead, 0, thirdPartyWay, object : ApiCallback<AppLoginInfo>() {
            override fun onSuccess(data: AppLoginInfo) {
                saveSession(data, false)
            }

            override fun onCodeInvalid() {
                ToastUtils.showLongToast(getString(R.string.login_code_invalid))
            }

            override fun onForbidden() {
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(1010, this@LoginActivity))
            }

            override fun onFailure(message: String?) {
                // LoginRepository.appLogin hands on the server's code (2007, 2008, 2009 or 2011).
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(message!!.toInt(), this@LoginActivity))
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }

    /** Quick (device) login: the stored quick-login id, or none the first time. */
    private fun quickLogin() {
        LoginRepository.quickLogin(AppPreferences.getQuickLoginUserId(this), AppConfig.getMac(), AppConfig.channelId, country.id,
                object : ApiCallback<LoginSession>() {
            override fun onSuccess(data: LoginSession) {
                // The LoginSession fields are copied into an AppLoginInfo so that saveSession can
                // handle quick login and appLogin in the same way; fields not copied stay at their
                // defaults.
                val login = AppLoginInfo()
                login.userId = data.userId
                login.token = data.token
                login.mac = data.mac
                // The session's macType is stored in its string form.
                login.macType = data.macType.toString()
                login.loginMode = data.loginMode
                login.loginTime = data.loginTime
                // true tells saveLoginSession to keep the quick-login user id for the next quick
                // login.
                saveSession(login, true)
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }

    /**
     * Keeps the session where the app reads it (preferences, token, mac, user id), then opens the main
     * screen in place of every screen before. A quick login also keeps its user id for the next one.
     */
    private fun saveSession(login: AppLoginInfo, quickLogin: Boolean) {
        AppPreferences.saveLoginSession(login, country, quickLogin, this)
        // A null token is stored as an empty string, and a null mac leaves the current AppConfig
        // mac in place.
        AppConfig.setToken(login.token ?: "")
        AppConfig.setMac(login.mac ?: AppConfig.getMac())
        AppConfig.userId = login.userId
        // Earlier screens are closed before the main screen opens, and this screen finishes last,
        // so Back from the main screen does not return to the login screens.
        finishAllActivities()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun facebook(): FacebookLoginUtils {
        // Later calls reuse the first instance, so the SDK is initialized and the listener is set
        // only once.
        facebookLoginUtils?.let { return it }
        FacebookSdk.sdkInitialize(applicationContext)
        val manager = CallbackManager.Factory.create()
        val utils = FacebookLoginUtils(manager)
        utils.setListener(object : LoginCallbackAdapter() {
            override fun onLoginSuccess(loginResult: LoginResult) {
                // The profile may arrive after the login; then onProfileChanged logs in.
                val profile = Profile.getCurrentProfile()
                facebookProfilePending = profile == null
                if (profile != null) facebookLogin(profile)
            }

            override fun onProfileChanged(profile: Profile?) {
                if (facebookProfilePending && profile != null) {
                    facebookProfilePending = false
                    facebookLogin(profile)
                }
            }

            override fun onCancel() {
                ToastUtils.showLongToast(getString(R.string.login_cancelled))
            }

            override fun onError(error: FacebookException?) {
                ToastUtils.showLongToast(getString(R.string.login_failed))
            }
        })
        // Kept so that onActivityResult can hand the Facebook login result to this manager.
        callbackManager = manager
        facebookLoginUtils = utils
        return utils
    }

    private fun facebookLogin(profile: Profile) {
        // The profile picture is requested at 200 by 200 and sent as the user's head image.
        thirdPartyLogin(profile.id, profile.name, profile.getProfilePictureUri(200, 200).toString())
    }

    private fun snapChat(): SnapChatLoginUtils {
        // Created once and reused, like facebook().
        snapChatLoginUtils?.let { return it }
        val utils = SnapChatLoginUtils(this)
        utils.setListener(object : SnapChatLoginUtils.SnapChatLoginListener {
            override fun onLoginSucceeded(externalId: String, nickName: String, userHeadUrl: String) {
                thirdPartyLogin(externalId, nickName, userHeadUrl)
            }

            override fun onLoginFailed() {
                ToastUtils.showLongToast(getString(R.string.login_cancelled))
            }

            // Logout needs no handling on this screen.
            override fun onLogout() {}
        })
        snapChatLoginUtils = utils
        return utils
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data replaces the country and reloads its ways; a cancelled pick
        // keeps the current country.
        if (requestCode == SelectorCountryActivity.getRequestCode()) {
            if (resultCode == RESULT_OK && data != null) {
                country = data.getParcelableExtra("country")
                showCountry()
            }
        } else if (requestCode == LINE_REQUEST_CODE) {
            val result = LineLoginApi.getLoginResultFromIntent(data)
            val profile = result.lineProfile
            // A non-success code or a missing profile is both shown as cancelled; a missing
            // picture URL is sent as an empty string.
            if (result.responseCode == LineApiResponseCode.SUCCESS && profile != null) {
                thirdPartyLogin(profile.userId, profile.displayName, profile.pictureUrl?.toString() ?: "")
            } else {
                ToastUtils.showLongToast(getString(R.string.login_cancelled))
            }
        } else {
            // Before facebook() has run, callbackManager is null and these results are dropped.
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Only happens if the Facebook way was used, since facebookLoginUtils is created lazily;
        // it runs before super.onDestroy.
        facebookLoginUtils?.stopProfileTracking()
        super.onDestroy()
    }
}
