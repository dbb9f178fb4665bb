/*
 * Opens Settings from the Me tab, picks a language from its list dialog and checks the three
 * values AppPreferences then holds. It then logs out and checks the logout form, the cleared user
 * ids, the start of LoginActivity and that both screens finish.
 */
package com.caldatia.funny.caldatia.module.me.activity

import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.login.activity.LoginActivity
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.hotlive.echat.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Settings: the language, then logging out to the login screen. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun theLanguageIsStoredWithItsCountryAndLoggingOutClearsTheSession() {
        val main = MeScreens.openMe()
        MeScreens.tap(main, R.id.ly_setting)
        val settings = MeScreens.next()!!
        val app = RuntimeEnvironment.getApplication()

        MeScreens.tap(settings, R.id.ly_language)
        // One click on item 4 is expected to store all three values at once: the code "zh_SG", the
        // country id 14 and the currency code "S$".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4)
        assertEquals("zh_SG", AppPreferences.getCountryLanguage(app))
        assertEquals(14, AppPreferences.getCountryId(app))
        assertEquals("S$", AppPreferences.getCountryCurrencyCode(app))

        MeScreens.tap(settings, R.id.tv_logout)
        val sent = MeScreens.sent("appLoginOut").single()
        // Logout sends user 1001 with status "2". Afterwards the stored user id and the in-memory
        // one are both -1.
        assertEquals(listOf("1001", "2"), listOf(sent["userId"], sent["status"]))
        assertEquals(-1, AppPreferences.getUserId(app))
        assertEquals(-1, AppConfig.personCenter.userId)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing && main.isFinishing)
    }
}
