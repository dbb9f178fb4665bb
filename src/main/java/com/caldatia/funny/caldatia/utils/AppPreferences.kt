/*
 * Stores the app's country, language, currency, login session, live status and Sendbird channel
 * names as keys in one private SharedPreferences file, and reads them back with fixed defaults
 * when a key is absent. The stored language string, of the form "language_region", drives most of
 * the rest: getCountryObject maps it to country, phone, currency and language ids,
 * resolveCurrencyByLanguage falls back on it for an empty currency type, and isLanguageChanged
 * compares it with the current locale. saveLoginSession writes a login result and a CountryObject
 * together, and clearPreferences empties the whole file. When no language is stored,
 * getSystemLanguage's device locale stands in.
 */
package com.caldatia.funny.caldatia.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.login.bean.AppLoginInfo
import com.caldatia.funny.caldatia.module.login.bean.CountryObject
import com.hotlive.echat.R
import java.lang.ref.SoftReference
import java.util.Locale

object AppPreferences {

    /**
     * Name of the single file every key below lives in, so clearPreferences empties all of them at
     * once.
     */
    private val PREFS_NAME = "funny_chat"
    private val PREF_COUNTRY_LANGUAGE = "country_language"
    private val PREF_COUNTRY_LANGUAGE_ID = "country_language_id"
    private val PREF_COUNTRY_NAME = "country_name"
    private val PREF_COUNTRY_ID = "country_id"
    private val PREF_COUNTRY_AREA_CODE = "country_area_code"
    private val PREF_COUNTRY_CURRENCY_TYPE = "country_currency_type"
    private val PREF_COUNTRY_CURRENCY_CODE = "country_currency_code"
    private val PREF_USER_ID = "user_id"
    private val PREF_USER_PHONE = "user_phone"
    private val PREF_USER_ACCOUNT = "user_account"
    private val PREF_TOKEN = "token"
    private val PREF_MAC = "mac"
    private val PREF_LOGIN_MODE = "login_mode"
    private val PREF_PROFILE_INDEX = "pref_profile_index"
    private val PREF_WHITE_LIST_ID = "white_list_id"
    private val PREF_LIVE_STATUS = "live_status"
    private val PREF_SENDBIRD_CONNECTED = "sendbird_connected"
    private val PREF_SENDBIRD_COMMENT_CHANNEL = "sendbird_comment_channel"
    private val PREF_SENDBIRD_LIKE_CHANNEL = "sendbird_like_channel"
    private val PREF_SENDBIRD_GIFT_CHANNEL = "sendbird_gift_channel"
    private val PREF_QUICK_LOGIN_USER_ID = "quick_login_user_id"

    /**
     * Every accessor goes through here, so all reads and writes hit the same MODE_PRIVATE file.
     */
    private fun getPrefs(ctx: Context): SharedPreferences {

        return SoftReference(ctx).get()!!
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    }

    fun setCountryLanguage(ctx: Context, language: String) {
        // commit() writes synchronously and returns only after the write finishes, unlike the
        // background apply() used by saveLoginSession.
        getPrefs(ctx).edit().putString(PREF_COUNTRY_LANGUAGE, language).commit()
    }

    fun getCountryLanguage(ctx: Context = MyApp.context): String {
        // With no stored language, the device locale is returned, formatted as in
        // getSystemLanguage, e.g. "en_GB".
        return getPrefs(ctx).getString(
            PREF_COUNTRY_LANGUAGE,
            getSystemLanguage(ctx)
        )!!
    }

    /**
     * Splits the stored or system language on "_". A value with no "_", such as "en" or "", gives
     * ["en", "US"], "zh_CN" gives ["zh", "CN"], and a value with more parts keeps every part.
     */
    fun getCountryLanguageParts(ctx: Context): List<String> {
        return getPrefs(ctx).getString(
            PREF_COUNTRY_LANGUAGE,
            getSystemLanguage(ctx)
        )!!
            .split("_").let { if (it.size == 0 || it.size == 1) listOf("en", "US") else it }
    }

    fun setCountryLanguageId(ctx: Context, languageId: Int) {
        getPrefs(ctx).edit().putInt(PREF_COUNTRY_LANGUAGE_ID, languageId).commit()
    }

    fun getCountryLanguageId(ctx: Context): Int {
        // The default 2 matches the languageId that getCountryObject gives en_US and unmatched
        // languages.
        return getPrefs(ctx).getInt(PREF_COUNTRY_LANGUAGE_ID, 2)
    }

    fun setCountryName(ctx: Context, countryName: String) {
        getPrefs(ctx).edit().putString(PREF_COUNTRY_NAME, countryName).commit()
    }

    fun setCountryId(ctx: Context, countryId: Int) {
        getPrefs(ctx).edit().putInt(PREF_COUNTRY_ID, countryId).commit()
    }

    fun getCountryId(ctx: Context = MyApp.context): Int {
        // The default 2 is the country id of getCountryObject's en_US and fallback entries.
        return getPrefs(ctx).getInt(PREF_COUNTRY_ID, 2)
    }

    // ISO 3166-1 numeric code of the stored country, -1 if it has none here.
    fun getCountryNumericCode(isCountry: Boolean): Int {
        var code = -1
        // Reads through getCountryId's default MyApp.context, so no Context is needed here; ids
        // with no branch, such as the default 2, fall through unchanged.
        when (getCountryId()) {
            7 -> code = 356 // IN
            8 -> code = 764 // TH
            11 -> code = 458 // MY
            12 -> code = 360 // ID
            13 -> code = 608 // PH
            14 -> code = 702 // SG

        }
        return code
    }

    fun setCountryAreaCode(ctx: Context, areaCode: String) {
        getPrefs(ctx).edit().putString(PREF_COUNTRY_AREA_CODE, areaCode).commit()
    }

    fun setCountryCurrencyType(ctx: Context, currencyType: String) {
        getPrefs(ctx).edit().putString(PREF_COUNTRY_CURRENCY_TYPE, currencyType).commit()
    }

    fun getCountryCurrencyType(ctx: Context): String {
        var result: String? = "USD"
        getPrefs(ctx).apply {
            result = getString(PREF_COUNTRY_CURRENCY_TYPE, "USD")   // default as USD
            // An absent key already yields "USD", so the language fallback runs only when an empty
            // string was stored; for example, a stored "" with language "ms_MY" gives "RM".
            if (TextUtils.isEmpty(result)) {
                result = resolveCurrencyByLanguage(this, ctx)
            }
        }
        // resolveCurrencyByLanguage returns "" rather than null when no language matches, so an
        // empty stored type with language "fr_FR" ends as "".
        return result!!
    }

    /**
     * Maps the stored language, or the system language if none is stored, to a currency type;
     * languages without a branch give "".
     */
    private fun resolveCurrencyByLanguage(preferences: SharedPreferences, ctx: Context): String? {
        var result: String? = ""
        when (preferences.getString(PREF_COUNTRY_LANGUAGE, getSystemLanguage(ctx))) {
            "en_US" -> result = "USD"
            "zh_SG" -> result = "SGD"
            "en_PH" -> result = "PHP"
            "ms_MY" -> result = "RM"
            "ms_BN" -> result = "BND"
            "zh_CN" -> result = "RMB"
            "ko_KR" -> result = "KRW"
            "ja_JP" -> result = "USD"
            "de_DE" -> result = "USD"
            "th_TH" -> result = "USD"
            "id_ID" -> result = "IDR"
            "id_IN" -> result = "INR"
            "pt_BR" -> result = "USD"
            "en_GB" -> result = "USD"
            "cd_CA" -> result = "CAD"
        }
        return result
    }

    fun setCountryCurrencyCode(ctx: Context, currencyCode: String) {
        getPrefs(ctx).edit().putString(PREF_COUNTRY_CURRENCY_CODE, currencyCode).commit()
    }

    /**
     * Builds "language_region" from the first configured locale: API 24 and above read the locale
     * list, while older versions read the single locale field.
     */
    fun getSystemLanguage(ctx: Context): String {
        val locale: Locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = ctx.resources.configuration.locales.get(0)
        } else {
            locale = ctx.resources.configuration.locale
        }
        val language: String
        val region: String
        // Both parts must be non-empty, so a locale with language "en" but no country gives
        // "en_US", never "en_".
        if (!TextUtils.isEmpty(locale.language) && !TextUtils.isEmpty(locale.country)) {
            language = locale.language
            region = locale.country
        } else {
            language = "en"
            region = "US"
        }
        return "$language" + "_" + region
    }

    fun getCountryCurrencyCode(ctx: Context = MyApp.context): String {
        // The default "$" is the currency symbol of getCountryObject's en_US entry.
        return getPrefs(ctx).getString(PREF_COUNTRY_CURRENCY_CODE, "$")!!
    }

    /**
     * Derives every CountryObject field from the stored language alone, falling back to the system
     * language; the stored country id, name and currency keys are not read. A value without a
     * branch, such as "fr_FR", takes the else branch and gets the en_US data.
     */
    fun getCountryObject(ctx: Context): CountryObject {
        // These starting values are always overwritten, since every branch, else included, assigns
        // all seven fields.
        var countryName = ""
        var countryId = 2
        var phoneCode = ""
        var languageId = 2
        var currencyCode = ""
        var currencyType = ""
        var languageCode: String? = "en_US"
        when (getPrefs(ctx).getString(
            PREF_COUNTRY_LANGUAGE,
            getSystemLanguage(ctx)
        )) {
            "zh_CN" -> {
                countryId = 1
                phoneCode = "86"
                languageId = 1
                currencyCode = "￥"
                currencyType = "RMB"
                // countryName is read from string resources through ctx, so its text follows that
                // context's configuration.
                countryName = ctx.getString(R.string.china)
                languageCode = "zh_CN"
            }
            "en_US" -> {
                countryId = 2
                phoneCode = "1"
                languageId = 2
                currencyCode = "$"
                currencyType = "USD"
                countryName = ctx.getString(R.string.american)
                languageCode = "en_US"
            }
            "zh_SG" -> {
                countryId = 14
                phoneCode = "65"
                languageId = 1
                currencyCode = "S$"
                currencyType = "SGD"
                countryName = ctx.getString(R.string.singapore)
                languageCode = "zh_SG"
            }


            "ms_MY" -> {
                countryId = 11
                phoneCode = "60"
                languageId = 2
                currencyCode = "RM"
                currencyType = "RM"
                countryName = ctx.getString(R.string.malaysia)
                languageCode = "ms_MY"
            }
            "en_PH" -> {
                countryId = 13
                phoneCode = "63"
                languageId = 2
                currencyCode = "₱"
                currencyType = "PHP"
                countryName = ctx.getString(R.string.philippines)
                languageCode = "en_PH"
            }

            "ja_JP" -> {
                countryId = 3
                phoneCode = "81"
                languageId = 2
                currencyCode = "¥"
                currencyType = "JPY"
                countryName = ctx.getString(R.string.japan)
                languageCode = "ja_JP"
            }

            "ko_KR" -> {
                countryId = 9
                phoneCode = "82"
                languageId = 2
                currencyCode = "원"
                currencyType = "KRW"
                countryName = ctx.getString(R.string.korea)
                languageCode = "ko_KR"
            }

            "de_DE" -> {
                countryId = 6
                phoneCode = "49"
                languageId = 2
                currencyCode = "DM"
                currencyType = "EUR"
                countryName = ctx.getString(R.string.germany)
                languageCode = "de_DE"
            }

            "th_TH" -> {
                countryId = 8
                phoneCode = "66"
                languageId = 2
                currencyCode = "฿"
                currencyType = "THB"
                countryName = ctx.getString(R.string.thailand)
                languageCode = "th_TH"
            }

            "id_ID" -> {
                countryId = 12
                phoneCode = "62"
                languageId = 2
                currencyCode = "Rp"
                currencyType = "IDR"
                countryName = ctx.getString(R.string.indonesia)
                languageCode = "id_ID"
            }
            "id_IN" -> {
                countryId = 7
                phoneCode = "91"
                languageId = 2
                currencyCode = "₹"
                currencyType = "INR"
                countryName = ctx.getString(R.string.india)
                languageCode = "id_IN"
            }
            "ms_BN" -> {
                countryId = 15
                phoneCode = "673"
                languageId = 2
                currencyCode = "BND"
                currencyType = "BND"
                countryName = ctx.getString(R.string.brunei)
                languageCode = "ms_BN"
            }
            "pt_BR" -> {
                countryId = 4
                phoneCode = "55"
                languageId = 2
                currencyCode = "R$"
                currencyType = "BRL"
                countryName = ctx.getString(R.string.brazil)
                languageCode = "pt_BR"
            }
            "en_GB" -> {
                countryId = 5
                phoneCode = "44"
                languageId = 2
                currencyCode = "￡"
                currencyType = "GBP"
                countryName = ctx.getString(R.string.united_kingdom)
                languageCode = "en_GB"
            }

            "cd_CA" -> {
                countryId = 10
                phoneCode = "1"
                languageId = 2
                currencyCode = "C$"
                currencyType = "CAD"
                countryName = ctx.getString(R.string.canada)
                languageCode = "cd_CA"
            }
            else -> {
                countryId = 2
                phoneCode = "1"
                languageId = 2
                currencyCode = "$"
                currencyType = "USD"
                countryName = ctx.getString(R.string.american)
                languageCode = "en_US"
            }
        }
        // If this object is passed to saveLoginSession, languageCode is stored back as the
        // language, so an unmatched language is saved as "en_US".
        val result = CountryObject()
        result.countryName = countryName
        result.id = countryId
        result.phoneCode = phoneCode
        result.languageId = languageId
        result.currencyCode = currencyCode
        result.currencyType = currencyType
        result.languageCode = languageCode
        return result
    }

    /**
     * Reports a change unless AppConfig.language and the current configuration's locale
     * language both equal the stored value's language. An empty stored value counts as unchanged.
     */
    fun isLanguageChanged(ctx: Context): Boolean {
        val ref = SoftReference(ctx)
        // substringBefore keeps the whole string when there is no "_", so "zh_CN" gives "zh" and
        // "en" stays "en".
        val language = getCountryLanguage(ref.get()!!).substringBefore("_")
        val sysLocale = LocaleContextWrapper.getLocale(ref.get()!!.resources.configuration)
        return language != "" && !(AppConfig.language == language && sysLocale.language == language)
    }

    fun setUserId(ctx: Context, userId: Int) {
        getPrefs(ctx).edit().putInt(PREF_USER_ID, userId).commit()

    }

    fun getUserId(ctx: Context): Int {
        // -1 until setUserId or saveLoginSession stores an id.
        return getPrefs(ctx).getInt(PREF_USER_ID, -1)
    }

    /**
     * The account name saveLoginSession stored, "" before any login.
     */
    fun getUserAccount(ctx: Context): String {
        return getPrefs(ctx).getString(PREF_USER_ACCOUNT, "")!!
    }

    fun getUserPhone(ctx: Context): String {
        return getPrefs(ctx).getString(PREF_USER_PHONE, "")!!
    }

    fun getToken(ctx: Context): String {
        return getPrefs(ctx).getString(PREF_TOKEN, "")!!
    }

    fun setMac(ctx: Context, mac: String) {
        getPrefs(ctx).edit().putString(PREF_MAC, mac).commit()
    }

    fun getMac(ctx: Context): String {
        return getPrefs(ctx).getString(PREF_MAC, "")!!
    }

    fun saveLoginSession(
        login: AppLoginInfo,
        countryObject: CountryObject,
        recordUserId: Boolean = false,
        ctx: Context = MyApp.context
    ) {
        // All fields go into one editor and one apply(), so they are written together; apply()
        // persists in the background and reports no failure.
        val editor = getPrefs(ctx).edit()
        editor.putString(PREF_USER_PHONE, login.userPhone)
        editor.putInt(PREF_USER_ID, login.userId)
        editor.putString(PREF_TOKEN, login.token)
        editor.putString(PREF_MAC, login.mac)
        editor.putInt(PREF_LOGIN_MODE, login.loginMode)
        editor.putString(PREF_USER_ACCOUNT, login.userAccount)
        editor.putString(PREF_WHITE_LIST_ID, login.whiteListId)
        // The quick-login id is set only when recordUserId is true; otherwise its previous value
        // stays.
        if (recordUserId) {
            editor.putInt(PREF_QUICK_LOGIN_USER_ID, login.userId)
        }
        // These country fields overwrite whatever the single setters stored earlier, and later
        // getCountryObject calls rebuild from this languageCode.
        editor.putString(PREF_COUNTRY_LANGUAGE, countryObject.languageCode)
        editor.putString(PREF_COUNTRY_AREA_CODE, countryObject.phoneCode)
        editor.putInt(PREF_COUNTRY_ID, countryObject.id)
        editor.putInt(PREF_COUNTRY_LANGUAGE_ID, countryObject.languageId)
        editor.putString(PREF_COUNTRY_NAME, countryObject.countryName)
        editor.putString(PREF_COUNTRY_CURRENCY_TYPE, countryObject.currencyType)
        editor.putString(PREF_COUNTRY_CURRENCY_CODE, countryObject.currencyCode)
        editor.apply()
    }

    fun clearPreferences(ctx: Context) {
        // Removes every key, including the Sendbird channels and the quick-login id, so all
        // getters then return their defaults.
        getPrefs(ctx).edit().clear().commit()
    }

    fun getProfileIndex(ctx: Context): Int {
        return getPrefs(ctx).getInt(PREF_PROFILE_INDEX, 5)
    }

    /**
     * Returns commit()'s Boolean, which is true when the write reached storage.
     */
    fun setLiveStatus(ctx: Context, liveStatus: Boolean) =
        getPrefs(ctx).edit().putBoolean(PREF_LIVE_STATUS, liveStatus).commit()

    fun getLiveStatus(ctx: Context) = getPrefs(ctx).getBoolean(PREF_LIVE_STATUS, false)

    fun setQuickLoginUserId(ctx: Context, userId: Int) =
        getPrefs(ctx).edit().putInt(PREF_QUICK_LOGIN_USER_ID, userId).commit()

    fun getQuickLoginUserId(ctx: Context) = getPrefs(ctx).getInt(PREF_QUICK_LOGIN_USER_ID, -1)

    fun getLoginMode(ctx: Context) = getPrefs(ctx).getInt(PREF_LOGIN_MODE, 1)

    /**
     * Written only by saveLoginSession; like the Sendbird accessors below, it uses MyApp.context.
     */
    fun getWhiteListId(): String = getPrefs(MyApp.context).getString(PREF_WHITE_LIST_ID, "")!!

    fun setSendbirdConnected(connected: Boolean) {
        // apply() returns at once; isSendbirdConnected sees the new value immediately while the
        // disk write happens later.
        getPrefs(MyApp.context).edit().putBoolean(PREF_SENDBIRD_CONNECTED, connected).apply()
    }

    fun isSendbirdConnected(): Boolean = getPrefs(MyApp.context).getBoolean(
        PREF_SENDBIRD_CONNECTED,
        false
    )

    fun setSendbirdCommentChannel(commentChannel: String) {
        getPrefs(MyApp.context).edit().putString(PREF_SENDBIRD_COMMENT_CHANNEL, commentChannel)
            .apply()
    }

    fun getSendbirdCommentChannel(): String =
        getPrefs(MyApp.context).getString(PREF_SENDBIRD_COMMENT_CHANNEL, "")!!

    fun setSendbirdLikeChannel(likeChannel: String) {
        getPrefs(MyApp.context).edit().putString(PREF_SENDBIRD_LIKE_CHANNEL, likeChannel).apply()
    }

    fun getSendbirdLikeChannel(): String =
        getPrefs(MyApp.context).getString(PREF_SENDBIRD_LIKE_CHANNEL, "")!!

    fun setSendbirdGiftChannel(giftChannel: String) {
        getPrefs(MyApp.context).edit().putString(PREF_SENDBIRD_GIFT_CHANNEL, giftChannel).apply()
    }

    fun getSendbirdGiftChannel(): String =
        getPrefs(MyApp.context).getString(PREF_SENDBIRD_GIFT_CHANNEL, "")!!
}
