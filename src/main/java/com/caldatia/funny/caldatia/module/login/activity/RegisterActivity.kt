/*
 * Registers a new account from a phone, a texted code, an account name and a password, or in bind
 * mode adds a phone and password to the signed-in user. onCreate reads isBind from the intent,
 * hides the fields bind mode does not use, and wires the clicks, and submit goes to register or
 * bind by that flag. The country comes from preferences and can be replaced by the picker's
 * result, and its phone code and id go into both requests. sendCode sits in the companion so
 * LoginActivity can request a login code without this screen.
 */
package com.caldatia.funny.caldatia.module.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.login.api.LoginRepository
import com.caldatia.funny.caldatia.module.login.bean.AccountInfo
import com.caldatia.funny.caldatia.module.login.bean.AppLoginInfo
import com.caldatia.funny.caldatia.module.login.bean.CountryObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R

/**
 * 注册 / 绑定账号页面: registers a phone with a texted code, or (isBind) binds a phone to the signed-in
 * account, as the "account not safe" reminder asks.
 */
class RegisterActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /** What a texted code is for (the send_type the server gets). */
        const val SEND_TYPE_REGISTER = 1
        const val SEND_TYPE_LOGIN = 2
        const val SEND_TYPE_BIND = 3

        fun start(activity: Activity, isRegister: Boolean, isBind: Boolean) {
            val intent = Intent(activity, RegisterActivity::class.java)
            intent.putExtra("isRegister", isRegister)
            intent.putExtra("isBind", isBind)
            activity.startActivity(intent)
        }

        /** Asks the server to text a code to the phone. */
        fun sendCode(phone: String, sendType: Int) {
            // The check runs before any request. With no activity here, the message text comes
            // from ErrorTextUtils.
            if (phone.isEmpty()) {
                ToastUtils.showLongToast(ErrorTextUtils.getStringOrEmpty(R.string.login_enter_phone))
                return
            }
            LoginRepository.sendAuthCode(phone, sendType, object : ApiCallback<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    // A toast shows only when the server answers true; false shows nothing.
                    if (data) ToastUtils.showLongToast(ErrorTextUtils.getStringOrEmpty(R.string.login_code_sent))
                }
            })
        }
    }

    private var isBind = false
    private lateinit var country: CountryObject
    private lateinit var tvCountry: TextView
    private lateinit var edtPhone: EditText
    private lateinit var edtCode: EditText
    private lateinit var edtAccount: EditText
    private lateinit var edtPassword: EditText
    private lateinit var edtConfirmPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Without the extra the screen is in register mode.
        isBind = intent.getBooleanExtra("isBind", false)
        country = AppPreferences.getCountryObject(this)
        tvCountry = findViewById(R.id.tv_country)
        edtPhone = findViewById(R.id.edt_phone)
        edtCode = findViewById(R.id.edt_code)
        edtAccount = findViewById(R.id.edt_account)
        edtPassword = findViewById(R.id.edt_password)
        edtConfirmPassword = findViewById(R.id.edt_confirm_password)
        findViewById<TextView>(R.id.tv_title).setText(if (isBind) R.string.login_bind_phone else R.string.login_register)
        // Binding keeps the account's name and asks the password once.
        if (isBind) {
            edtAccount.visibility = View.GONE
            edtConfirmPassword.visibility = View.GONE
        }
        tvCountry.text = country.countryName
        for (id in listOf(R.id.img_back, R.id.ly_country, R.id.tv_get_code, R.id.btn_submit)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        val phone = text(edtPhone)
        when (v?.id) {
            R.id.img_back -> finish()
            R.id.ly_country -> SelectorCountryActivity.open(this)
            // The send type follows the mode, so the server knows whether the code is for
            // registering or for binding.
            R.id.tv_get_code -> sendCode(phone, if (isBind) SEND_TYPE_BIND else SEND_TYPE_REGISTER)
            R.id.btn_submit -> if (isBind) bind(phone) else register(phone)
        }
    }

    private fun register(phone: String) {
        // All fields are visible in register mode, and the confirm password is sent along with the
        // password. Success only shows a toast and closes the screen; it does not sign the user
        // in.
        LoginRepository.registerAccount(country.phoneCode, phone, text(edtCode), text(edtAccount), text(edtPassword),
                text(edtConfirmPassword), country.id, object : ApiCallback<AccountInfo>() {
            override fun onSuccess(data: AccountInfo) {
                ToastUtils.showLongToast(getString(R.string.login_register_success))
                finish()
            }
        })
    }

    private fun bind(phone: String) {
        // The request names the user by the stored user id and the current mac, and takes the new
        // phone, its country code and the texted code.
        LoginRepository.bindAccount(AppPreferences.getUserId(this), AppConfig.getMac(), phone, text(edtPassword), null, -1,
                text(edtCode), country.id, country.phoneCode, object : ApiCallback<Boolean>() {
            override fun onSuccess(data: Boolean) {
                // The session gets the phone, so the account counts as safe from now on.
                val login = AppLoginInfo()
                login.userId = AppPreferences.getUserId(this@RegisterActivity)
                login.userPhone = phone
                login.phoneCode = country.phoneCode
                login.userAccount = AppPreferences.getUserAccount(this@RegisterActivity)
                login.token = AppConfig.getToken()
                login.mac = AppConfig.getMac()
                login.loginMode = AppConfig.loginMode
                login.whiteListId = AppPreferences.getWhiteListId()
                // false, because a bound phone account is not a quick-login session, so no
                // quick-login id is kept.
                AppPreferences.saveLoginSession(login, country, false, this@RegisterActivity)
                ToastUtils.showLongToast(getString(R.string.bind_success))
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the label changes, since this screen has no login ways to reload for the new
        // country.
        if (requestCode == SelectorCountryActivity.getRequestCode() && resultCode == RESULT_OK && data != null) {
            country = data.getParcelableExtra("country")
            tvCountry.text = country.countryName
        }
    }

    /**
     * Trimming means input of only spaces reaches the server as an empty string.
     */
    private fun text(edit: EditText) = edit.text.toString().trim()
}
