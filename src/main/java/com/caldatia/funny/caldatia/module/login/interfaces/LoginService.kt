package com.caldatia.funny.caldatia.module.login.interfaces

import com.caldatia.funny.caldatia.module.login.bean.AccountInfo
import com.caldatia.funny.caldatia.module.login.bean.AppLoginInfo
import com.caldatia.funny.caldatia.module.login.bean.CountryObject
import com.caldatia.funny.caldatia.module.login.bean.LoginSession
import com.caldatia.funny.caldatia.module.login.bean.LoginWay
import com.caldatia.funny.caldatia.retrofits.ApiResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Every call here is a form-encoded POST. updatePassword posts to register/updatePassword.do, and
 * appLogin posts to whatever URL the caller passes, absolute or relative to the base URL. All the
 * others post to open/gate.do, where the "keyword" field names the operation, so its default value
 * must be kept. insRegister, appLogin, quickLogin and bindAccount add no keyword, so any keyword
 * they need has to be in the caller's map.
 */
interface LoginService {

    /**
     * country_id selects the country whose LoginWay list comes back.
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun allLogin(@Field("country_id") countryId: Int, @Field("keyword") keyword: String = "allLogin"): Observable<ApiResponse<List<LoginWay>>>


    /**
     * 查询所有国家
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun findAllCountry(@Field("language_id") language_id: Int, @Field("keyword") keyword: String = "findAllCountry"): Observable<ApiResponse<List<CountryObject>>>


    /**
     * 注册账号
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun insRegister(@FieldMap params: MutableMap<String, Any?>): Observable<ApiResponse<AccountInfo>>


    /**
     * 发送验证码
     */
    @POST("open/gate.do")
    @FormUrlEncoded
    fun sendAuthCode(@Field("phone") phone:String,@Field("send_type") send_type:Int, @Field("keyword") keyword: String = "sendAuthCode"): Observable<ApiResponse<String>>

    /**
     * APP登陆
     */
    @POST
    @FormUrlEncoded
    fun appLogin(@Url url:String,@FieldMap params: MutableMap<String, Any?>): Observable<ApiResponse<AppLoginInfo>>


    /**
     * 创建IM通道
     */
    @POST("open/gate.do")
    @FormUrlEncoded
    fun createIMChannel(@Field("userId") userId:Int,
                        @Field("praise_channel") praiseChannel:String,
                        @Field("comment_channel") commentChannel:String,
                        @Field("gift_channel") giftChannel:String,
                        @Field("keyword") keyword: String = "CreateIMChannel"): Observable<ApiResponse<String>>


    /**
     * 修改密码
     */
    @POST("register/updatePassword.do")
    @FormUrlEncoded
    fun updatePassword(@Field("userPhone") userPhone:String,@Field("phoneCode") phoneCode:String,
                       @Field("password")password:String,@Field("confirmPassword")confirmPassword:String,
                       @Field("oldPassword")oldPassword:String, @Field("keyword") keyword: String = "updatePassword"): Observable<ApiResponse<String>>

    /**
     * 快捷登录
     */
    @POST("open/gate.do")
    @FormUrlEncoded
    fun quickLogin(@FieldMap mutableMap: MutableMap<String, Any?>): Observable<ApiResponse<LoginSession>>


    /**
     * 绑定账号
     */
    @POST("open/gate.do")
    @FormUrlEncoded
    fun bindAccount(@FieldMap mutableMap: MutableMap<String, Any?>): Observable<ApiResponse<String>>


    /**
     * 忘记密码
     */
    @POST("open/gate.do")
    @FormUrlEncoded
    fun findPassword(@Field("userPhone") userPhone:String,@Field("phoneCode") phoneCode:String,
                       @Field("checkCode") checkCode:String, @Field("keyword") keyword: String = "findPassword"): Observable<ApiResponse<String>>

}
