/*
 * Runs requests through FormBodyInterceptor and then through a second interceptor that records
 * what it receives and answers 200 itself, so no network is used. It checks that a plain GET
 * leaves as a bodiless GET and that a multipart POST leaves with the very same body object.
 */
package com.caldatia.funny.caldatia.retrofits

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormBodyInterceptorTest {

    /** The request as it leaves the interceptor, answered here without a network. */
    private fun sent(request: Request): Request {
        var seen: Request? = null
        // Interceptors run in the order added, so the recorder sees FormBodyInterceptor's output.
        // Because it never calls chain.proceed, the chain ends there.
        OkHttpClient.Builder().addInterceptor(FormBodyInterceptor()).addInterceptor { chain ->
            seen = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build()
        }.build().newCall(request).execute()
        return seen!!
    }

    @Test
    fun aDownloadStaysAGetAndAnUploadKeepsItsParts() {
        val download = sent(Request.Builder().url("http://127.0.0.1/live-app/app.apk").build())
        assertEquals("GET", download.method())
        assertNull(download.body())

        val upload = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("keyword", "upload").build()
        // assertSame requires the identical body instance, so rebuilding the multipart body, even
        // with equal content, would fail.
        assertSame(upload, sent(Request.Builder().url("http://127.0.0.1/live-app/").post(upload).build()).body())
    }
}
