/*
 * Builds a ContextWrapper whose resources use a language and country given as a two-item list.
 * wrapContext reads the current locale, builds a Locale from the list, writes it into the
 * configuration with the API suited to the running version, and wraps either a new configuration
 * context or the updated original. The other helpers hide the differences between Android versions
 * in reading and setting a Configuration's locale.
 */
package com.caldatia.funny.caldatia.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import com.caldatia.funny.caldatia.common.AppConfig
import java.lang.ref.SoftReference
import java.util.Locale

/**
 * 动态更新地区语言的ContextWrapper
 */
class LocaleContextWrapper(base: Context?) : ContextWrapper(base) {
    companion object {
        /**
         * 更新ContextWrapper的语言
         */
        fun wrapContext(context: Context?, language: List<String>):ContextWrapper{
            // Any list not of size two, for example ["zh"] or an empty list, skips all locale
            // changes and just wraps the given context.
            if (language.size!=2){
                return LocaleContextWrapper(context)
            }else{
                var context=SoftReference(context).get()!!
                val resources=context.resources
                var configuration=resources.configuration
                val sysLocale = getLocale(configuration)
                if (!language.equals("") &&(!AppConfig.language.equals(language)
                                || !sysLocale.language.equals(language))){
                    // Item 0 is the language and item 1 the country, so ["en","US"] gives the
                    // en_US locale.
                    val locale= Locale(language[0],language[1])
                    // Locale.setDefault changes the default for the whole process, not only for
                    // the returned context, so formatting elsewhere follows it too.
                    Locale.setDefault(locale)

                    // Android N and later set the locale through setLocale; older versions assign
                    // the locale field directly.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                        applyLocale(configuration,locale)
                    }else{
                        setConfigLocale(configuration,locale)
                    }
                    // From JELLY_BEAN_MR1 on, a separate context is created with the new
                    // configuration; older versions update the given context's own resources in
                    // place.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        context=context.createConfigurationContext(configuration)
                    }else{
                        context.resources.updateConfiguration(configuration,context.resources.displayMetrics)
                    }
                }
                return LocaleContextWrapper(context)
            }
        }

        /**
         * On N and later the first entry of the configuration's locale list counts as the current
         * locale; older versions read the single locale field.
         */
        fun getLocale(config: Configuration):Locale{
            val locale= if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                getLocaleFromLocales(config)
            }else{
                getLegacyLocale(config)
            }
            return locale
        }

        fun setConfigLocale(config: Configuration,locale: Locale){
            config.locale=locale
        }

        @TargetApi(Build.VERSION_CODES.N)
        private fun applyLocale(configuration: Configuration,locale: Locale){
            configuration.setLocale(locale)
        }

        private fun getLegacyLocale(configuration: Configuration):Locale{
            return configuration.locale
        }

        @TargetApi(Build.VERSION_CODES.N)
        private fun getLocaleFromLocales(configuration: Configuration):Locale{
            return configuration.locales.get(0)
        }
    }

}
