/*
 * Stores two LoginAccount rows through the session DbManager gives, then calls DbManager.init
 * again to get a fresh session. It checks that a unique query by user id returns the matching
 * row's three list fields, and null for an id no row has.
 */
package com.caldatia.funny.caldatia.module.sqlites

import com.caldatia.funny.caldatia.module.sqlites.beans.LoginAccount
import com.caldatia.funny.caldatia.module.sqlites.beans.LoginAccountDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DbManagerTest {

    @Test
    fun storedLoginAccountIsFoundAgainByUserId() {
        // DbManager.init runs before the first getDaoSession call.
        DbManager.init(RuntimeEnvironment.getApplication())
        val dao = DbManager.getDaoSession().loginAccountDao
        // The list fields are kept as comma-joined strings, and a reader splits them, as the hobby
        // assertion does.
        dao.insert(LoginAccount(null, 1001, "music,travel", "sunny", "kind,funny"))
        dao.insert(LoginAccount(null, 1002, "games", "quiet", "tall"))

        // The same query PersonalDetailsActivity runs, on a fresh session so nothing comes from
        // the first session's identity scope.
        DbManager.init(RuntimeEnvironment.getApplication())
        val found = DbManager.getDaoSession().loginAccountDao.queryBuilder()
            .where(LoginAccountDao.Properties.UserId.eq(1001))
            .unique()

        assertNotNull(found)
        assertEquals(1001, found!!.userId)
        assertEquals(listOf("music", "travel"), found.hobbyList.split(","))
        assertEquals("sunny", found.myTypeList)
        assertEquals("kind,funny", found.otherTypeList)
        // unique() gives null when no row matches, here for user id 1003.
        assertNull(
            DbManager.getDaoSession().loginAccountDao.queryBuilder()
                .where(LoginAccountDao.Properties.UserId.eq(1003))
                .unique()
        )
    }
}
