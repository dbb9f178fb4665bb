/*
 * Builds a multipart part from a temp clip file and sends it through
 * FileService.uploadFileFromPart on the debug Retrofit client. It then checks every field of the
 * one form the test backend recorded.
 */
package com.caldatia.funny.caldatia.retrofits

import backend.BackendServer
import com.caldatia.funny.caldatia.AppRun
import com.caldatia.funny.caldatia.retrofits.interfaces.FileService
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileServiceTest {

    @Test
    fun anUploadInPartsReachesTheServerAsItsFields() {
        AppRun.backend()
        val clip = File.createTempFile("clip", ".mp4").apply { writeText("clip") }
        val part = MultipartBody.Part.createFormData("file", clip.name, RequestBody.create(MediaType.parse("video/*"), clip))

        // blockingFirst waits for the response, so the form is already recorded when
        // BackendServer.forms() is read. The positional arguments are expected as userId 1001,
        // type 1, token, loginMode 4 and mac.
        RetrofitClient.createDebugRetrofit().create(FileService::class.java)
                .uploadFileFromPart(listOf(part), 1001, 1, "token-1001", 4, "mac-1").blockingFirst()

        val sent = BackendServer.forms().single()
        assertEquals(listOf("upload", "1001", "1", "token-1001", "4", "mac-1"),
                listOf("keyword", "userId", "type", "token", "loginMode", "mac").map { sent[it] })
        // The file field starts with the clip's temp name, which carries generated digits between
        // "clip" and ".mp4".
        assertTrue(sent["file"]!!.startsWith(clip.name))
    }
}
