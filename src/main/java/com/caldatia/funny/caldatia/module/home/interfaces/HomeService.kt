/*
 * Describes a Retrofit service in which every call posts form-encoded fields and returns an RxJava
 * Observable that wraps the server reply in ApiResponse. All calls except getLiveList post to the
 * same open/gate.do path. They choose the server action through a keyword field whose default is
 * the method's own name, so callers normally leave it out. getLiveList posts to a blank path, and
 * its keyword has no default, so the caller must supply it.
 */
package com.caldatia.funny.caldatia.module.home.interfaces

import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.home.bean.VideoInfo
import com.caldatia.funny.caldatia.module.home.bean.VideoTypeObject
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Paging values are sent as strings in getLiveList and videoClips but as Int in showLiveList.
 * videoClips and playVideo also send token, loginMode and mac. videoClips declares an ArrayList
 * payload while the other list calls declare List. collectionVideo sends a status value with the
 * user and video ids and expects a String payload.
 */
interface HomeService {

    // 获取直播列表
    @FormUrlEncoded
    @POST(" ")
    fun getLiveList(
        @Field("page") page: String,
        @Field("number") number: String,
        @Field("keyword") keyword: String
    ): Observable<ApiResponse<List<LiveObject>>>


    // 获取短视频分类
    @FormUrlEncoded
    @POST("open/gate.do")
    fun getVideoType(
        @Field("country_id") areaId: Int,
        @Field("keyword") keyword: String = "getVideoType"
    ): Observable<ApiResponse<List<VideoTypeObject>>>

    //首页短视频
    @FormUrlEncoded
    @POST("open/gate.do")
    fun videoClips(@Field("page") page: String, @Field("number") number: String, @Field(
        "channel_id") channelId: Int, @Field("type") type: Int, @Field("video_tag") videoTag:
               Int, @Field(
        "country_id") areaId: Int, @Field("token") token: String, @Field("loginMode") loginMode:
               Int, @Field(
        "mac") mac: String , @Field("keyword") keyword: String = "videoClips"): Observable<ApiResponse<ArrayList<VideoInfo>>>

    // 获取直播源
    @FormUrlEncoded
    @POST("open/gate.do")
    fun showLiveList(@Field("page") page: Int, @Field("number") number: Int, @Field("channel_id") channelId: Int, @Field("keyword") keyword: String =
                         "showLiveList"): Observable<ApiResponse<List<LiveObject>>>

    // 播放视频
    @FormUrlEncoded
    @POST("open/gate.do")
    fun playVideo(@Field("userId") userId: Int, @Field("id") videoId: Int,
                  @Field("token") token: String,
                  @Field("loginMode") loginMode: Int,
                  @Field("mac") mac:String,
                  @Field("keyword") keyword: String = "playVideo"): Observable<ApiResponse<PlayVideoObject>>


    // 视频收藏
    @FormUrlEncoded
    @POST("open/gate.do")
    fun collectionVideo(@Field("user_id") userId: Int, @Field("video_id") videoId: Int, @Field
        ("status") status: Int, @Field("keyword") keyword: String = "collectionVideo"):
            Observable<ApiResponse<String>>
}
