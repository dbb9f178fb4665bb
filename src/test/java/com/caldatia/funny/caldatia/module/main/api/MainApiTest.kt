/*
 * Tests of two MainApi calls made straight from the test, with no screen. Each starts the backend,
 * stores a session, makes the call with a callback that records what it receives, then lets the
 * app run. The first checks the fields of the form sent for a user's videos and the videos parsed
 * from the answer. The second checks that a profile answer with code 1001 and null data reaches
 * onEmpty.
 */
package com.caldatia.funny.caldatia.module.main.api

import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.home.bean.VideoInfo
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.me.activity.MeScreens
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** MainApi's call that no screen makes yet (a user's videos), and a profile answer that holds no data. */
@RunWith(RobolectricTestRunner::class)
class MainApiTest {

    @Test
    fun loadVideosAsksForThatUsersPage() {
        val data = File.createTempFile("user-videos", ".json")
        // Renames the clips' key to the request's keyword, so that the backend answers
        // selVideoByUserId with the sample clips.
        data.writeText(File(AppRun.SAMPLE_DATA).readText().replace("\"videoClips\":", "\"selVideoByUserId\":"))
        AppRun.backend(data.path)
        AppRun.storeSession(data.path)
        // Clears the cached user after the session is stored; the form's login_user_id is still
        // expected to be 1001.
        AppConfig.userId = -1
        var videos: List<VideoInfo>? = null

        // userId 2001, page 2 and number 10 are expected back as the form's userId, page and
        // number fields.
        MainApi.loadVideos(2001, 2, 10, object : ApiCallback<List<VideoInfo>>() {
            override fun onSuccess(data: List<VideoInfo>) {
                videos = data
            }
        })
        AppRun.settle(800)

        val form = BackendServer.forms().last()
        assertEquals(listOf("selVideoByUserId", "2001", "2", "10", "1001"),
                listOf("keyword", "userId", "page", "number", "login_user_id").map { form[it] })
        assertTrue(videos!!.any { it.videoDescription == "Morning walk by the sea" })
    }

    @Test
    fun aProfileAnswerWithoutDataIsEmpty() {
        // Only the personCenter answer is replaced: code 1001 with null data.
        AppRun.backend(MeScreens.dataWith("personCenter" to "{\"code\": 1001, \"message\": \"no data\", \"data\": null}"))
        AppRun.storeSession()
        var empty = false
        // Only onEmpty is overridden, so the test passes only if that callback runs.
        MainApi.loadPersonCenter(AppConfig.loginMode, object : ApiCallback<PersonCenterObject>() {
            override fun onEmpty() {
                empty = true
            }
        })
        AppRun.settle(800)
        assertTrue(empty)
    }
}
