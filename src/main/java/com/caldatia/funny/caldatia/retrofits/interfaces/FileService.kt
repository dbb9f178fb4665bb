/*
 * Declares the Retrofit endpoints for multipart uploads and one file download. Each returns an
 * RxJava Observable that sends its request only when subscribed. uploadFile and uploadHeadImage
 * take a fully built MultipartBody, so the caller adds every form field. uploadFileFromPart
 * instead has Retrofit assemble the parts from the list and the named scalar arguments.
 */
package com.caldatia.funny.caldatia.retrofits.interfaces

import com.caldatia.funny.caldatia.retrofits.ApiResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileService {

    @POST(" ")
    fun uploadFile(@Body requestBody: MultipartBody): Observable<ApiResponse<Any>>

    @Multipart
    @POST(" ")
    fun uploadFileFromPart(@Part parts: List<MultipartBody.Part>,
                           @Part("userId") userId: Int,
                           @Part("type") type: Int,
                           @Part("token") token: String,
                           @Part("loginMode") loginMode: Int,
                           @Part("mac") mac: String,
                           @Part("keyword") keyword: String = "upload"
    ): Observable<ApiResponse<Any>>

    @POST(" ")
    fun uploadHeadImage(@Body requestBody: MultipartBody): Observable<ApiResponse<String>>

    /**
     * Returns the raw ResponseBody, so the caller reads and stores the downloaded content itself.
     */
    @GET("礼舍_1.0.3.apk")
    fun downLoadFile(): Observable<ResponseBody>
}
