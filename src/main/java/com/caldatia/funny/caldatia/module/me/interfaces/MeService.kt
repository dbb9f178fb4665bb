/*
 * Declares the network calls for the user's own account area as a Retrofit interface: every method
 * posts a form-encoded body to the same relative path, "open/gate.do". The server action is chosen
 * by the "keyword" form field, not by the URL. Each call returns an RxJava Observable of
 * ApiResponse wrapping the typed payload, so callers subscribe to run the request and then unwrap
 * the response. Some calls identify the user with the userId, token, loginMode and mac fields,
 * while others send only user_id or userId, so the field spelling must match the action being
 * called. The list calls page their results with page and number fields.
 */
package com.caldatia.funny.caldatia.module.me.interfaces

import com.caldatia.funny.caldatia.module.me.bean.BankCard
import com.caldatia.funny.caldatia.module.me.bean.LiveOption
import com.caldatia.funny.caldatia.module.me.bean.MyVideoObject
import com.caldatia.funny.caldatia.module.me.bean.OrderResult
import com.caldatia.funny.caldatia.module.me.bean.ScoreSummary
import com.caldatia.funny.caldatia.module.me.bean.SelectTypeContent
import com.caldatia.funny.caldatia.module.me.bean.ServiceItem
import com.caldatia.funny.caldatia.module.me.bean.UserInfo
import com.caldatia.funny.caldatia.module.me.bean.UserProfile
import com.caldatia.funny.caldatia.module.me.bean.WatchHistoryObject
import com.caldatia.funny.caldatia.module.me.bean.WithdrawRecord
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Each keyword parameter defaults to its action name, so Kotlin fills it in when the caller leaves
 * it out and Retrofit sends it like any other field. For example, applyCashHistory(42, 1, 20)
 * posts user_id=42, page=1, number=20 and keyword=applyCashHistory. A caller that passes its own
 * keyword sends a different action to the same path. The keyword default does not always match the
 * method name: getVideoWatchHistory sends findWatchHistory, getMyVideo sends findMyVideo and
 * deleteMyVideo sends deleteVideo. bindBlank and updateUserInfo declare no keyword parameter and
 * only send the map's entries, so the map must carry the keyword and any other fields the server
 * needs.
 */
interface MeService {
    /**
     * 获取服务
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun vipGoods(@Field("country_id") country_id: Int,
                 @Field("keyword") keyword: String = "vipGoods"):
            Observable<ApiResponse<List<ServiceItem>>>


    /**
     * 下单
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun mycodapay(@Field("country") country: Int,
                  @Field("currency") currency: String,
                  @Field("goods_id") goods_id: Int,
                  @Field("title") title: String,
                  @Field("price") price: Double,
                  @Field("pay_total") pay_total: String,

                  @Field("user_id") user_id: Int,
                  @Field("pay_type") pay_type: Int,
                  @Field("channel_id") channel_id: Int,
                  @Field("goods_type") goods_type: Int,
                  @Field("keyword") keyword: String = "mycodapay"):
            Observable<ApiResponse<OrderResult>>


    /**
     * 个人资料
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun personInfo(@Field("userId") userId: Int,
                   @Field("token") token: String,
                   @Field("loginMode") loginMode: Int,
                   @Field("mac") mac: String,
                  @Field("keyword") keyword: String = "personInfo"):
            Observable<ApiResponse<UserProfile>>


    /**
     * 保存活动岗位
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun saveMyType(@Field("userId") userId: Int,
                   @Field("token") token: String,
                   @Field("loginMode") loginMode: Int,
                   @Field("mac") mac: String,
                   @Field("type_id") type_id: String,
                   @Field("belong_id") belong_id: Int,
                   @Field("keyword") keyword: String = "saveMyType"):
            Observable<ApiResponse<Boolean>>


    /**
     * 保存兴趣
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun saveInterest(@Field("userId") userId: Int,
                     @Field("token") token: String,
                     @Field("loginMode") loginMode: Int,
                     @Field("mac") mac: String,
                     @Field("hobby_id") hobby_id: String,
                     @Field("keyword") keyword: String = "saveInterest"):
            Observable<ApiResponse<Boolean>>


    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun appLoginOut(@Field("userId") userId: Int,
                    @Field("token") token: String,
                    @Field("loginMode") loginMode: Int,
                    @Field("status") status: Int,
                    @Field("keyword") keyword: String = "appLoginOut"):
            Observable<ApiResponse<Boolean>>

    /**
     * 绑定银行卡
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun bindBlank(@FieldMap map: MutableMap<String, Any>):
            Observable<ApiResponse<String>>


    /**
     * 修改个人资料
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun updateUserInfo(@FieldMap map: MutableMap<String, Any>):
            Observable<ApiResponse<String>>


    /**
     * 冻结记录、提现记录
     * user_id 当前用户id
     * page 几页
     * number 一页多少条
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun applyCashHistory(@Field("user_id") user_id: Int,
                         @Field("page") page: Int,
                         @Field("number") number: Int,
                         @Field("keyword") keyword: String = "applyCashHistory"):
            Observable<ApiResponse<List<WithdrawRecord>>>


    /**
     * 提现
     * user_id 当前用户id
     * blank_type 卡种类
     * blank_account 卡号
     * total_money 提现金额
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun applyCash(@Field("user_id") user_id: Int,
                  @Field("blank_type") blank_type: Int,
                  @Field("blank_account") blank_account: String,
                  @Field("total_money") total_money: String,
                  @Field("keyword") keyword: String = "applyCash"):
            Observable<ApiResponse<String>>


    /**
     * 是否绑定银行卡
     * user_id 当前用户id
     * blank_type 卡种类
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun hasBindBlank(@Field("user_id") user_id: Int,
                     @Field("blank_type") blank_type: Int,
                     @Field("keyword") keyword: String = "hasBindBlank"):
            Observable<ApiResponse<BankCard>>


    /**
     * 黑名单
     * user_id 当前用户id
     * page 几页
     * number 一页多少条
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun blackList(@Field("user_id") user_id: Int,
                  @Field("page") page: Int,
                  @Field("number") number: Int,
                  @Field("keyword") keyword: String = "blackList"):
            Observable<ApiResponse<List<UserInfo>>>


    /**
     * 收藏
     * user_id 当前用户id
     * page 几页
     * number 一页多少条
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun collectionList(@Field("user_id") user_id: Int,
                       @Field("page") page: Int,
                       @Field("number") number: Int,
                       @Field("keyword") keyword: String = "collectionList"):
            Observable<ApiResponse<List<WatchHistoryObject>>>


    /**
     * 获取聊天币套餐
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun getLivePrice(@Field("keyword") keyword: String = "getLivePrice"):
            Observable<ApiResponse<List<LiveOption>>>


    /**
     * 观看历史记录
     * userId 当前用户id
     * keyword 固定
     * number 一页多少条
     * page 页码
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun getVideoWatchHistory(@Field("userId") userId: Int,
                             @Field("token") token: String,
                             @Field("loginMode") loginMode: Int,
                             @Field("mac") mac: String,
                             @Field("page") page: Int,
                             @Field("number") number: Int,
                             @Field("keyword") keyword: String = "findWatchHistory"):
            Observable<ApiResponse<List<WatchHistoryObject>>>


    /**
     * 删除视频
     * userId 当前用户id
     * keyword 固定
     * id 视频id
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun deleteMyVideo(@Field("userId") userId: Int,
                             @Field("token") token: String,
                             @Field("loginMode") loginMode: Int,
                             @Field("mac") mac: String,
                             @Field("id") id: Int,
                             @Field("keyword") keyword: String = "deleteVideo"):
            Observable<ApiResponse<String>>


    /**
     * 我的视频
     * userId 当前用户id
     * keyword 固定
     * number 一页多少条
     * page 页码
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun getMyVideo(@Field("userId") userId: Int,
                             @Field("token") token: String,
                             @Field("loginMode") loginMode: Int,
                             @Field("mac") mac: String,
                             @Field("page") page: Int,
                             @Field("number") number: Int,
                             @Field("keyword") keyword: String = "findMyVideo"):
            Observable<ApiResponse<List<MyVideoObject>>>


    /**
     * 选择爱好
     * userId 当前用户id
     * keyword 固定
     * mac 设备码
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun findAllUserHobby(@Field("userId") userId: Int,
                       @Field("token") token: String,
                       @Field("loginMode") loginMode: Int,
                       @Field("mac") mac: String,
                       @Field("keyword") keyword: String = "findAllUserHobby"):
            Observable<ApiResponse<List<SelectTypeContent>>>


    /**
     * 选择类型
     * userId 当前用户id
     * keyword 固定
     * mac 设备码
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun findAllCharacterType(@Field("userId") userId: Int,
                           @Field("token") token: String,
                           @Field("loginMode") loginMode: Int,
                           @Field("mac") mac: String,
                           @Field("keyword") keyword: String = "findAllCharacterType"):
            Observable<ApiResponse<List<SelectTypeContent>>>


    /**
     * 查看职业
     * userId 当前用户id
     * belongId belong_id
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun findCharacterTypeByUserId(@Field("userId") userId: Int,
                             @Field("belongId") belongId: Int,
                             @Field("keyword") keyword: String = "findCharacterTypeByUserId"):
            Observable<ApiResponse<List<SelectTypeContent>>>


    /**
     * 查看兴趣
     * userId 当前用户id
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun findHobbyByUserId(@Field("userId") userId: Int,
                                  @Field("keyword") keyword: String = "findHobbyByUserId"):
            Observable<ApiResponse<SelectTypeContent>>


    /**
     * 提取积分
     * userId 当前用户id
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun extractScore(@Field("userId") userId: Int,
                             @Field("keyword") keyword: String = "extractScore"):
            Observable<ApiResponse<ScoreSummary>>

}
