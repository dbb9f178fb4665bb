/*
 * Turns numeric error codes and string resource ids into display text read from a context whose
 * locale comes from AppPreferences.getCountryLanguageParts through
 * LocaleContextWrapper.wrapContext. Both methods build that wrapped context again on every call
 * and keep no state, so a language saved in preferences is used from the next lookup on.
 */
package com.caldatia.funny.caldatia.utils

import android.content.Context
import android.content.ContextWrapper
import com.caldatia.funny.caldatia.MyApp
import com.hotlive.echat.R

object ErrorTextUtils {
    fun getErrorMessage(errorCode: Int,context: Context):String{
        // wrapContext changes the locale only when the preference list has exactly two parts;
        // otherwise strings come from the context's current configuration.
        val localeContext:ContextWrapper= LocaleContextWrapper.wrapContext(context, AppPreferences.getCountryLanguageParts(context))
        return when(errorCode){
            // Codes are matched exactly; each branch returns a localized string resource, never
            // the raw number.
            2034->localeContext.getString(R.string.your_have_started)
            2036->localeContext.getString(R.string.is_not_vip)
            // 9999 shares the is_not_vip text with 2036, so callers cannot tell the two codes
            // apart from the message.
            9999->localeContext.getString(R.string.is_not_vip)
            // Codes 1000 to 1011 and 2000 to 2031 each map to the error_tip resource with the same
            // number; a new code needs both a resource and a branch here.
            1000->localeContext.getString(R.string.error_tip_1000)
            1001->localeContext.getString(R.string.error_tip_1001)
            1002->localeContext.getString(R.string.error_tip_1002)
            1003->localeContext.getString(R.string.error_tip_1003)
            1004->localeContext.getString(R.string.error_tip_1004)
            1005->localeContext.getString(R.string.error_tip_1005)
            1006->localeContext.getString(R.string.error_tip_1006)
            1007->localeContext.getString(R.string.error_tip_1007)
            1008->localeContext.getString(R.string.error_tip_1008)
            1009->localeContext.getString(R.string.error_tip_1009)
            1010->localeContext.getString(R.string.error_tip_1010)
            1011->localeContext.getString(R.string.error_tip_1011)
            2000->localeContext.getString(R.string.error_tip_2000)
            2001->localeContext.getString(R.string.error_tip_2001)
            2002->localeContext.getString(R.string.error_tip_2002)
            2003->localeContext.getString(R.string.error_tip_2003)
            2004->localeContext.getString(R.string.error_tip_2004)
            2005->localeContext.getString(R.string.error_tip_2005)
            2006->localeContext.getString(R.string.error_tip_2006)
            2007->localeContext.getString(R.string.error_tip_2007)
            2008->localeContext.getString(R.string.error_tip_2008)
            2009->localeContext.getString(R.string.error_tip_2009)
            2010->localeContext.getString(R.string.error_tip_2010)
            2011->localeContext.getString(R.string.error_tip_2011)
            2012->localeContext.getString(R.string.error_tip_2012)
            2013->localeContext.getString(R.string.error_tip_2013)
            2014->localeContext.getString(R.string.error_tip_2014)
            2015->localeContext.getString(R.string.error_tip_2015)
            2016->localeContext.getString(R.string.error_tip_2016)
            2017->localeContext.getString(R.string.error_tip_2017)
            2018->localeContext.getString(R.string.error_tip_2018)
            2019->localeContext.getString(R.string.error_tip_2019)
            2020->localeContext.getString(R.string.error_tip_2020)
            2021->localeContext.getString(R.string.error_tip_2021)
            2022->localeContext.getString(R.string.error_tip_2022)
            2023->localeContext.getString(R.string.error_tip_2023)
            2024->localeContext.getString(R.string.error_tip_2024)
            2025->localeContext.getString(R.string.error_tip_2025)
            2026->localeContext.getString(R.string.error_tip_2026)
            2027->localeContext.getString(R.string.error_tip_2027)
            2028->localeContext.getString(R.string.error_tip_2028)
            2029->localeContext.getString(R.string.error_tip_2029)
            2030->localeContext.getString(R.string.error_tip_2030)
            2031->localeContext.getString(R.string.error_tip_2031)
            else->{
                // Any other code, for example 3000, returns the other_error_code text with "3000"
                // appended directly, with no separator added in code.
                localeContext.getString(R.string.other_error_code)+errorCode.toString()
            }
        }
    }

    /**
     * The context defaults to MyApp.context, so callers without an Activity can still look up
     * localized text.
     */
    fun getStringOrEmpty(sourceId:Int,context: Context=MyApp.context):String{
        val localeContext:ContextWrapper= LocaleContextWrapper.wrapContext(context, AppPreferences.getCountryLanguageParts(context))
        // Any exception from the lookup, such as Resources.NotFoundException for an id that is not
        // a string resource, is printed and turned into an empty string instead of reaching the
        // caller.
        return try {
            localeContext.getString(sourceId)
        }catch (e:Exception){
            e.printStackTrace()
            ""
        }
    }
}
