package com.caldatia.funny.caldatia.retrofits

import com.caldatia.funny.caldatia.common.AppConfig
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException

/**
 * 註釋：表單攔截器
 */
class FormBodyInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // A GET keeps its method, and a multipart body its parts (an upload adds white_list_id as a
        // part of its own).
        if (originalRequest.method() == "GET" || originalRequest.body() is MultipartBody) return chain.proceed(originalRequest)
        val formBody = FormBody.Builder()
                .add("white_list_id", AppConfig.deviceUuid)
                .build()
        val post = bodyToString(originalRequest.body())
        // The body is rebuilt as form text: the original body, then "&" only if it was non-empty,
        // then white_list_id. For example, "userId=5&keyword=payWay" becomes
        // "userId=5&keyword=payWay&white_list_id=<uuid>".
        val postBodyString = StringBuilder().append(post).append(if (post.isNotEmpty()) "&" else "").append(bodyToString(formBody)).toString()
        val body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postBodyString)

        // The later post(body) replaces the method and body set just before, so every other
        // request through here leaves as a form-encoded POST.
        val newRequest = originalRequest.newBuilder()
                .method(originalRequest.method(), originalRequest.body())
                .post(body)
                .build()

        return chain.proceed(newRequest)
    }

    private fun bodyToString(reqBody: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (reqBody != null) {
                reqBody.writeTo(buffer)
                buffer.readUtf8()
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "did not work"
        }

    }
}
