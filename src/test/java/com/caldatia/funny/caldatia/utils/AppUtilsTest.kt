/*
 * Checks isValidPhoneByRegion with region argument 2. A ten-digit number is accepted, while an
 * empty string and a lone plus sign are both rejected.
 */
package com.caldatia.funny.caldatia.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    @Test
    fun aPhoneIsCheckedForItsRegionAndTextThatIsNoNumberIsNotValid() {
        val ctx = RuntimeEnvironment.getApplication()

        assertTrue(AppUtils.isValidPhoneByRegion(2, "2015550123", ctx))
        assertFalse(AppUtils.isValidPhoneByRegion(2, "", ctx))
        assertFalse(AppUtils.isValidPhoneByRegion(2, "+", ctx))
    }
}
