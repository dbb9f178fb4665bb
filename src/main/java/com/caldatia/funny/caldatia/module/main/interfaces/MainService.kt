/*
 * Declares Retrofit calls that all post form-encoded fields to the one path open/gate.do, where
 * the keyword field picks the operation. Each keyword parameter has a default naming that
 * operation, so Kotlin callers can omit it and the default is still sent as a form field. Every
 * call returns an RxJava Observable of ApiResponse around its typed result. Each field is sent
 * under the exact name in its @Field, and the names mix snake_case and camelCase, so renaming a
 * parameter is harmless but changing an annotation string changes the request.
 */
package com.caldatia.funny.caldatia.module.main.interfaces

import com.caldatia.funny.caldatia.module.home.bean.VideoInfo
import com.caldatia.funny.caldatia.module.main.bean.LiveRoomObject
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.main.bean.RankingObject
import com.caldatia.funny.caldatia.module.main.bean.UserDetailObject
import com.caldatia.funny.caldatia.module.main.bean.UserInfoObject
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The path is relative, so the base URL of the Retrofit instance that creates this interface
 * decides the host for every call.
 */
interface MainService {

    //榜单
    @FormUrlEncoded
    @POST("open/gate.do")
    fun rankingList(@Field("login_user_id") loginUserId: Int,
                    @Field("rank_type") rankType: Int,
                    @Field("keyword") keyword: String = "userRank"): Observable<ApiResponse<List<RankingObject>>>

    /**
     * Sends both ids under camelCase keys, unlike rankingList's login_user_id, and yields a single
     * UserDetailObject rather than a list.
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun searchUserInfo(@Field("userId") userId: Int,
                       @Field("loginUserId") loginId: Int,
                       @Field("keyword") keyword: String = "searchUserInfo"): Observable<ApiResponse<UserDetailObject>>

    /**
     * The response carries only a String inside ApiResponse; status is sent unchanged as an Int.
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun liveStatus(@Field("userId") userId: Int,
                   @Field("status") status: Int,
                   @Field("keyword") keyword: String = "liveStatus"): Observable<ApiResponse<String>>


    //查看直播间状态
    @FormUrlEncoded
    @POST("open/gate.do")
    fun isAudit(@Field("userId") userId: Int,
                @Field("token") token: String,
                @Field("loginMode") loginMode: Int,
                @Field("mac") mac: String,
                @Field("keyword") keyword: String = "isAudit"): Observable<ApiResponse<LiveRoomObject>>

    //每日精选
    @FormUrlEncoded
    @POST("open/gate.do")
    fun selEverdayVideo(@Field("userId") userId: Int,
                        @Field("token") token: String,
                        @Field("loginMode") loginMode: Int,
                        @Field("mac") mac: String,
                        @Field("keyword") keyword: String = "selEverdayVideo"): Observable<ApiResponse<String>>

    /**
     * Takes the same userId, token, loginMode and mac set as isAudit and selEverdayVideo, in the
     * same order, and yields a PersonCenterObject.
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun personCenter(@Field("userId") userId: Int,
                     @Field("token") token: String,
                     @Field("loginMode") loginMode: Int,
                     @Field("mac") mac: String,
                     @Field("keyword") keyword: String = "personCenter"): Observable<ApiResponse<PersonCenterObject>>

    //关注
    @FormUrlEncoded
    @POST("open/gate.do")
    fun follow(@Field("userId") userId: Int,
               @Field("fans_user_id") fansUserId: Int,
               @Field("status") status: Int,
               @Field("keyword") keyword: String = "follow"): Observable<ApiResponse<String>>

    //关注列表
    @FormUrlEncoded
    @POST("open/gate.do")
    fun followList(@Field("userId") userId: Int,
                   @Field("type") type: Int,
                   @Field("page") page: Int,
                   @Field("number") number: Int,
                   @Field("loginMode") loginMode: Int,
                   @Field("token") token: String,
                   @Field("mac") mac: String,
                   @Field("keyword") keyword: String = "followList"): Observable<ApiResponse<List<UserInfoObject>>>

    /**
     * Mixes camelCase userId with snake_case login_user_id and channel_id; page and number are
     * passed through as given, and the result is a list of VideoInfo rather than PlayVideoObject.
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun selVideoByUserId(
                         @Field("userId") userId:Int,
                         @Field("page") page: Int,
                         @Field("number") number: Int,
                         @Field("login_user_id")loginUserId:Int,
                         @Field("channel_id") channelId:Int,
                         @Field("keyword") keyword: String = "selVideoByUserId"): Observable<ApiResponse<List<VideoInfo>>>

}
