/*
 * Calls MeRepository.getCollectionList directly against a test backend holding one collected
 * video. It then checks the titles parsed into WatchHistoryObject and the fields of the single
 * collectionList form.
 */
package com.caldatia.funny.caldatia.module.me.api

import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.module.me.activity.MeScreens
import com.caldatia.funny.caldatia.module.me.bean.WatchHistoryObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repository call that no screen makes yet: the user's collected videos. */
@RunWith(RobolectricTestRunner::class)
class MeRepositoryTest {

    @Test
    fun theCollectionListArrivesPageByPage() {
        AppRun.backend(MeScreens.dataWith("collectionList" to """[{"video_id": 301, "video_title": "Morning walk by the sea"}]"""))
        AppRun.storeSession()
        var titles: List<String>? = null

        // The arguments 2 and 15 are expected as page and number, and user_id 1001 comes from the
        // stored session. The callback only fills titles once settle has run the request, so
        // titles is read after it.
        MeRepository.getCollectionList(2, 15, object : ApiCallback<List<WatchHistoryObject>>() {
            override fun onSuccess(data: List<WatchHistoryObject>) {
                titles = data.map { it.title }
            }
        })
        AppRun.settle()

        assertEquals(listOf("Morning walk by the sea"), titles)
        val sent = MeScreens.sent("collectionList").single()
        assertEquals(listOf("1001", "2", "15"), listOf(sent["user_id"], sent["page"], sent["number"]))
    }
}
