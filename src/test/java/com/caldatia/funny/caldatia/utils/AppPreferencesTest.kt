/*
 * Stores two language codes with their region and checks isLanguageChanged. With the app running
 * in en_US, "en_US" counts as unchanged, while "pt_BR" counts as changed.
 */
package com.caldatia.funny.caldatia.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {

    @Test
    fun aStoredLanguageWithItsRegionIsUnchangedWhileTheAppRunsInThatLanguage() {
        val ctx = RuntimeEnvironment.getApplication()

        AppPreferences.setCountryLanguage(ctx, "en_US")
        assertFalse(AppPreferences.isLanguageChanged(ctx))
        AppPreferences.setCountryLanguage(ctx, "pt_BR")
        assertTrue(AppPreferences.isLanguageChanged(ctx))
    }
}
