/*
 * Shows the chosen display language, lets the user switch it from a fixed list, and logs the user
 * out. The language code kept in AppPreferences is turned into a readable name by languageName.
 * Choosing a new code stores it and then copies the matching country record's fields into
 * preferences. Log-out waits for a true reply from the server before clearing local state and
 * returning to the login screen.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.login.activity.LoginActivity
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.SendBirdUtils.SendBirdConnectionManager
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.sendbird.android.SendBird
import java.util.Locale

/**
 * 设置：the language the screens are shown in, and log out.
 */
class SettingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var tvLanguage: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setTransparentStatusBar()
        applyStatusBarHeight(findViewById(R.id.view))
        findViewById<TextView>(R.id.tv_title).setText(R.string.main_me_setting)
        tvLanguage = findViewById(R.id.tv_language)
        // Shows the stored code as a name, so the row reflects the choice made last.
        tvLanguage.text = languageName(AppPreferences.getCountryLanguage(this))
        findViewById<View>(R.id.img_back).setOnClickListener(this)
        findViewById<View>(R.id.ly_language).setOnClickListener(this)
        findViewById<View>(R.id.tv_logout).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            R.id.ly_language -> chooseLanguage()
            R.id.tv_logout -> logOut()
        }
    }

    /** "zh_CN" is shown as its locale's own name. */
    private fun languageName(code: String): String {
        val parts = code.split("_")
        // Any code without exactly one underscore is shown as it is, e.g. "en" stays "en". "zh_CN"
        // becomes Locale("zh", "CN"), whose displayName is rendered in the device's current
        // display language.
        return if (parts.size == 2) Locale(parts[0], parts[1]).displayName else code
    }

    /**
     * The codes are those AppPreferences.getCountryObject knows. The chosen one is stored with its
     * country record, as a login stores them, and the screens built from now on use it.
     */
    private fun chooseLanguage() {
        val codes = resources.getStringArray(R.array.me_language_codes)
        AlertDialog.Builder(this)
            .setItems(codes.map { languageName(it) }.toTypedArray()) { _, which ->
                AppPreferences.setCountryLanguage(this, codes[which])
                // Read after the new code is stored. Each field of the returned record is then
                // copied into its own preference: the id, the language id, the name, the phone
                // code and the currency type and code.
                val country = AppPreferences.getCountryObject(this)
                AppPreferences.setCountryId(this, country.id)
                AppPreferences.setCountryLanguageId(this, country.languageId)
                AppPreferences.setCountryName(this, country.countryName)
                AppPreferences.setCountryAreaCode(this, country.phoneCode)
                AppPreferences.setCountryCurrencyType(this, country.currencyType)
                AppPreferences.setCountryCurrencyCode(this, country.currencyCode)
                // Only this label updates at once; the screen already shown is not rebuilt.
                tvLanguage.text = languageName(codes[which])
            }
            .show()
    }

    /**
     * After the server takes the log-out, the stored session and the cached user are cleared, chat
     * is disconnected, and the login screen replaces every open screen.
     */
    private fun logOut() {
        MeRepository.appLoginOut(object : ApiCallback<Boolean>() {
            override fun onSuccess(data: Boolean) {
                // A false reply returns without a message and leaves the user logged in.
                if (!data) {
                    return
                }
                AppPreferences.clearPreferences(this@SettingActivity)
                // In-memory state is reset as well: userId becomes -1, the token empty and
                // personCenter a fresh object, so later reads of AppConfig see no user.
                AppConfig.userId = -1
                AppConfig.setToken("")
                AppConfig.personCenter = PersonCenterObject()
                // The handler is empty, so nothing waits for the chat connection to finish
                // closing.
                SendBirdConnectionManager.disconnect(SendBird.DisconnectHandler { })
                // Other screens are closed before the login screen starts, and this one is
                // finished after starting it.
                finishAllActivities()
                LoginActivity.start(this@SettingActivity, null)
                finish()
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
            }
        })
    }
}
