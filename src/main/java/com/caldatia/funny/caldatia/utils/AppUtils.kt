/*
 * Holds stateless helpers used across the app: phone-number checks with libphonenumber keyed by a
 * numeric country id, whole-string regex matching, the channel id read from the manifest
 * meta-data, and a null test. Only getAppChannelId reaches shared state, through MyApp.context, so
 * MyApp must be ready before it is called.
 */
package com.caldatia.funny.caldatia.utils

import android.content.Context
import android.content.pm.PackageManager

import com.caldatia.funny.caldatia.MyApp

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import java.util.regex.Pattern

object AppUtils {


    /**
     * 根据地区编号校验手机号
     */
    fun isValidPhoneByRegion(countryId: Int, number: String?, context: Context): Boolean {

        if (number == null) {
            return false
        }

        // A new PhoneNumberUtil is built from the context on every call.
        val phoneNumberUtil = PhoneNumberUtil.createInstance(context)
        var regionCode: String? = null
        // Maps the app's country ids 1 to 25 to ISO region codes, for example 2 gives "US"; any
        // other id leaves regionCode null and the number is rejected.
        when (countryId) {
            1 -> regionCode = "CN"
            2 -> regionCode = "US"
            3 -> regionCode = "JP"
            4 -> regionCode = "BR"
            5 -> regionCode = "GB"
            6 -> regionCode = "DE"
            7 -> regionCode = "IN"
            8 -> regionCode = "TH"
            9 -> regionCode = "KR"
            10 -> regionCode = "CA"
            11 -> regionCode = "MY"
            12 -> regionCode = "ID"
            13 -> regionCode = "PH"
            14 -> regionCode = "SG"
            15 -> regionCode = "BN"
            16 -> regionCode = "SA"
            17 -> regionCode = "RU"
            18 -> regionCode = "ZA"
            19 -> regionCode = "TR"
            20 -> regionCode = "PK"
            21 -> regionCode = "IR"
            22 -> regionCode = "NG"
            23 -> regionCode = "HK"
            24 -> regionCode = "MO"
            25 -> regionCode = "TW"
        }
        if (regionCode == null) {
            return false
        }
        // The regionCode sets how numbers without a '+' prefix are read. Text that parse cannot
        // read as a number is not a valid phone.
        val pn = try { phoneNumberUtil.parse(number, regionCode) } catch (e: Exception) { return false }
        // isValidNumber checks the parsed number against the region's numbering rules, not just
        // its digit count.
        return phoneNumberUtil.isValidNumber(pn)
    }


    /**
     * 正则匹配
     */
    fun matchesPattern(mobile: String, patternCode: String): Boolean {

        // The pattern is compiled on each call and ignores case; an ill-formed patternCode throws
        // PatternSyntaxException to the caller.
        val pattern = Pattern.compile(patternCode, Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(mobile)
        // matches() needs the whole string to fit, so \d{3} accepts "123" but not "1234".
        return matcher.matches()
    }


    /**
     * 获取app渠道
     */
    fun getAppChannelId(): Int {
        try {
            val info = MyApp.context.packageManager
                    .getApplicationInfo(MyApp.context.packageName, PackageManager.GET_META_DATA)

            if (info.metaData == null) {
                LogUtils.logError("Tag", "meta data is null ")
            }

            // Bundle.getInt gives 0 when APP_CHANNEL_ID is absent from the meta-data.
            val channelId = info.metaData.getInt("APP_CHANNEL_ID")
            LogUtils.logError("Tag", " app key : " + channelId)

            return channelId
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            LogUtils.logError("Tag", "PackageManager.NameNotFoundException ")
        }

        // Reached only when the package lookup throws NameNotFoundException.
        return 20180001
    }

    fun isNotNull(s: String?): Boolean {
        // An empty string still counts as not null.
        return s != null
    }
}
