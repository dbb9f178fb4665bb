/*
 * Declares Retrofit calls for creating an order, listing goods, reading recharge history and
 * listing payment methods. All of them post form fields to the same open/gate.do path, and the
 * keyword field defaults to each method's own name. Each answer comes back as an Observable of
 * ApiResponse, whose data holds the parsed payload. FormBodyInterceptor also appends white_list_id
 * to these form bodies before they are sent.
 */
package com.caldatia.funny.caldatia.module.pays.interfaces

import com.caldatia.funny.caldatia.module.pays.model.Goods
import com.caldatia.funny.caldatia.module.pays.model.OrderInfo
import com.caldatia.funny.caldatia.module.pays.model.PayOrder
import com.caldatia.funny.caldatia.module.pays.model.PayWay
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * A caller that passes its own keyword replaces the default, and so sends a different keyword
 * value to the same path. With an RxJava2 call adapter, no request is sent until the returned
 * Observable is subscribed.
 */
interface PaysServices {

    /**
     * 創建訂單
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun createOrder(@Field("userId") userId: Int,
                    @Field("loginMode") loginMode: Int,
                    @Field("goods_id") goodsId: Int,
                    @Field("pay_type") payType: Int,
                    @Field("mac") mac: String,
                    @Field("token") token: String,
                    @Field("channel_id") channelId: Int,
                    @Field("goods_type") goodsType: Int,
                    @Field("keyword") keyword: String = "createOrder"): Observable<ApiResponse<PayOrder>>

    /**
     * 所有的商品
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun selAllGoods(@Field("country_id") countryId: Int,
                    @Field("keyword") keyword: String = "selAllGoods"): Observable<ApiResponse<List<Goods>>>

    /**
     * 充值歷史記錄
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun payHistory(@Field("userId") userId: Int,
                   @Field("page") page: Int,
                   @Field("number") number: Int,
                   @Field("keyword") keyword: String = "payHistory"): Observable<ApiResponse<List<OrderInfo>>>

    /**
     * 支付方式
     */
    @FormUrlEncoded
    @POST("open/gate.do")
    fun payWay(@Field("country_id") countryId: Int,
               @Field("channel_id") channelId: Int,
               @Field("keyword") keyword: String = "payWay"): Observable<ApiResponse<List<PayWay>>>
}
