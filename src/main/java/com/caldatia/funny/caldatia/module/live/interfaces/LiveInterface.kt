/*
 * Declares the Retrofit client for the live-streaming, gift, comment, tag, report and share
 * requests. Every method posts to the same path, open/gate.do, and the server picks the operation
 * from a "keyword" field, so the path never tells calls apart. Most methods are form-encoded and
 * default that keyword to their own operation string; rewardVideo sends "videoGifts" and
 * PaymentDetails sends "paymentDetails". Each call returns an RxJava Observable of ApiResponse
 * wrapping the typed payload, and Retrofit's Rx adapter sends the request only when that
 * Observable is subscribed. Signed-in calls carry userId, token, mac and loginMode together.
 */
package com.caldatia.funny.caldatia.module.live.interfaces

import com.caldatia.funny.caldatia.module.live.bean.AnchorTagObject
import com.caldatia.funny.caldatia.module.live.bean.CommentObject
import com.caldatia.funny.caldatia.module.live.bean.GiftItem
import com.caldatia.funny.caldatia.module.live.bean.GiftSendRecord
import com.caldatia.funny.caldatia.module.live.bean.LivePrice
import com.caldatia.funny.caldatia.module.live.bean.LiveRoom
import com.caldatia.funny.caldatia.module.live.bean.LiveSession
import com.caldatia.funny.caldatia.module.live.bean.ReportRecord
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keyword defaults reach the proxy only from Kotlin callers, because Kotlin fills defaulted
 * arguments before the interface method runs; Java callers must pass every argument themselves.
 * Passing any other keyword sends the same fields to a different server operation. The three
 * FieldMap methods have no keyword parameter, so the caller's map must hold the "keyword" entry,
 * and every value must be non-null because Retrofit rejects null field-map values. reportUser
 * takes a raw body and carries no form fields, so everything goes inside the body. Field names mix
 * camelCase and snake_case and must match exactly. addAnchorTag repeats one array_anchor_tag_id
 * field for each element, so [3, 7] sends two fields and an empty array sends none.
 */
interface LiveInterface {

    /**
     * 查询礼物列表
     *
     *   %      |----findAllgifts
     * */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun findAllgifts(@Field("keyword") keyword: String = "findAllgifts")
            : Observable<ApiResponse<List<GiftItem>>>

    /**
     * 创建通道
     *
     *   %      |----createChannel
     * */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun createChannel(@Field("userId") userId: Int,
                      @Field("token") token: String,
                      @Field("mac") mac: String,
                      @Field("keyword") keyword: String = "createChannel",
                      @Field("loginMode") loginMode: Int = 1)
            : Observable<ApiResponse<Any>>

    /**
     *   关闭通道
     *
     *   %      |----closeChannel
     * */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun closeChannel(@Field("userId") userId: Int,
                     @Field("channel") channel: String,
                     @Field("keyword") keyword: String = "closeChannel")
            : Observable<ApiResponse<String>>

    /**
     * 进入通道
     *
     *   %      |----loginChannel
     * */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun loginChannel(@Field("userId") userId: Int,
                     @Field("channel") channel: String,
                     @Field("keyword") keyword: String = "loginChannel")
            : Observable<ApiResponse<Boolean>>

    /**
     * 开始视频或结束视频
     *
     *   %      |----beginLiveOrEndLive
     * */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun beginLiveOrEndLive(@FieldMap fields: MutableMap<String, Any?>)
            : Observable<ApiResponse<LivePrice>>

    /**
     * 进入房间或者离开房间
     *
     *   %      |----entryRoomOrLeaveRoom
     * */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun entryRoomOrLeaveRoom(@FieldMap fields: MutableMap<String, Any?>)
            : Observable<ApiResponse<LiveRoom>>

    /**
     * 切换房间
     *
     *   %      |----switchRoom
     * */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun switchRoom(@Field("live_room_id") liveRoomId: String,
                   @Field("live_room_type") liveRoomType: Int,
                   @Field("live_price") livePrice: Double,
                   @Field("keyword") keyword: String = "switchRoom")
            : Observable<ApiResponse<String>>

    /**
     * 心跳检测
     *
     *   %      |----heartBeatCheck
     * */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun heartBeatCheck(@FieldMap fields: MutableMap<String, Any?>)
            : Observable<ApiResponse<String>>

    /**
     * 主播信息
     *        %      |----anchorInfo
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun anchorInfo(@Field("userId") userId: Int,
                   @Field("keyword") keyword: String = "anchorInfo")
            : Observable<ApiResponse<LiveRoom>>

    /**
     * 赠送礼物给作者
     *        %      |----videoGifts
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun rewardVideo(@Field("userId") userId: Int,
                    @Field("loginMode") loginMode: Int,
                    @Field("token") token: String,
                    @Field("mac") mac: String,
                    @Field("giftsId") gifts_id: Int,
                    @Field("videoId") videoId: Int,
                    @Field("amount") amount: Int,
                    @Field("videoUserId") videoUserId: Int,
                    @Field("keyword") keyword: String = "videoGifts")
            : Observable<ApiResponse<Double>>

    /**
     * 再次直播
     *        %      |----liveAgain
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun liveAgain(@Field("userId") userId: Int,
                  @Field("loginMode") loginMode: Int,
                  @Field("token") token: String,
                  @Field("mac") mac: String,
                  @Field("keyword") keyword: String = "liveAgain")
            : Observable<ApiResponse<Boolean>>

    /**
     * 查询一个视频下的评论
     *        %      |----selCommentById
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun selCommentById(@Field("userId") userId: Int,
                       @Field("loginMode") loginMode: Int,
                       @Field("token") token: String,
                       @Field("mac") mac: String,
                       @Field("page") page: Int,
                       @Field("number") number: Int,
                       @Field("videoId") videoId: Int,
                       @Field("keyword") keyword: String = "selCommentById")
            : Observable<ApiResponse<List<CommentObject>>>

    /**
     * 评论视频
     *        %      |----commentVideo
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun commentVideo(@Field("userId") userId: Int,
                     @Field("loginMode") loginMode: Int,
                     @Field("token") token: String,
                     @Field("mac") mac: String,
                     @Field("content") content: String,
                     @Field("videoId") videoId: Int,
                     @Field("keyword") keyword: String = "commentVideo")
            : Observable<ApiResponse<Boolean>>

    /**
     *  用户评价
     *      %         |----userEvaluate
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun userEvaluate(@Field("userId") userId: Int,
                     @Field("loginMode") loginMode: Int,
                     @Field("token") token: String,
                     @Field("mac") mac: String,
                     @Field("channel") channel: String,
                     @Field("liveUserId") liveUserId: Int,
                     @Field("stars") stars: Int,
                     @Field("keyword") keyword: String = "userEvaluate")
            : Observable<ApiResponse<Boolean>>

    /**
     *  赞/踩
     *      %         |----praiseVideo
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun praiseVideo(@Field("userId") userId: Int,
                    @Field("loginMode") loginMode: Int,
                    @Field("token") token: String,
                    @Field("mac") mac: String,
                    @Field("status") status: Int,
                    @Field("videoId") videoId: Int,
                    @Field("keyword") keyword: String = "praiseVideo")
            : Observable<ApiResponse<Boolean>>

    /**
     * 主播余额
     *
     *   %      |----anchorBalance
     * */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun anchorBalance(@Field("live_user_id") live_user_id: Int,
                      @Field("keyword") keyword: String = "anchorBalance")
            : Observable<ApiResponse<LiveSession>>

    /**
     *  支付信息
     *   %     |----PaymentDetails
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun PaymentDetails(@Field("paymentId") paymentId: String,
                       @Field("keyword") keyword: String = "paymentDetails")
            : Observable<ApiResponse<String>>

    /**
     *  赠送给主播礼物
     *       %  |------reward
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun reward(@Field("userId") userId: Int,
               @Field("loginMode") loginMode: Int,
               @Field("token") token: String,
               @Field("mac") mac: String,
               @Field("gifts_id") gifts_id: Int,
               @Field("live_room_id") live_room_id: String,
               @Field("amount") amount: Int,
               @Field("live_user_id") live_user_id: Int,
               @Field("keyword") keyword: String = "reward")
            : Observable<ApiResponse<Double>>

    /**
     *  赠送礼物
     *       %  |------giveGift
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun giveGift(@Field("userId") userId: Int,
                 @Field("token") token: String,
                 @Field("loginMode") loginMode: Int,
                 @Field("mac") mac: String,
                 @Field("live_room_id") live_room_id: String,
                 @Field("gifts_id") gifts_id: Int,
                 @Field("amount") amount: Int,
                 @Field("consum_type") consum_type: Int,
                 @Field("keyword") keyword: String = "giveGift")
            : Observable<ApiResponse<Double>>

    /**
     *  主播对应的标签
     *       %  |------anchorTag
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun anchorTag(@Field("keyword") keyword: String = "anchorTag")
            : Observable<ApiResponse<List<AnchorTagObject>>>

    /**
     *  礼物记录
     *       %  |------giftsList
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun giftsList(@Field("live_room_id") live_room_id: Int,
                  @Field("page") page: Int,
                  @Field("number") number: Int,
                  @Field("keyword") keyword: String = "giftsList")
            : Observable<ApiResponse<List<GiftSendRecord>>>

    /**
     *  举报原因
     *        %   |----reasonTag
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun reasonTag(@Field("keyword") keyword: String = "reasonTag")
            : Observable<ApiResponse<List<ReportRecord>>>

    /**
     * 添加标签
     *        %      |----addAnchorTag
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun addAnchorTag(@Field("anchor_user_id") anchor_user_id: Int,
                     @Field("array_anchor_tag_id") idArr: IntArray,
                     @Field("keyword") keyword: String = "addAnchorTag")
            : Observable<ApiResponse<String>>

    /**
     * 举报用户
     *        %      |----reportUser
     */
    @POST("open/gate.do")
    fun reportUser(@Body body: RequestBody): Observable<ApiResponse<String>>


    /**
     * 分享接口
     *        %      |----shareInfo
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun shareInfo(@Field("user_id") user_id: Int,
                  @Field("share_way_id") share_way_id: Int,
                  @Field("keyword") keyword: String = "shareInfo")
            : Observable<ApiResponse<String>>

    /**
     * 拉黑接口
     *        %      |----pullBlack
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun pullBlack(@Field("user_id") user_id: Int,
                  @Field("black_user_id") black_user_id: Int,
                  @Field("status") status: Int,
                  @Field("keyword") keyword: String = "pullBlack")
            : Observable<ApiResponse<String>>
}
