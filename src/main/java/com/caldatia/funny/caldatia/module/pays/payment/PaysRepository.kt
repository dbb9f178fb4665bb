/*
 * Sends four payment-related requests through a PaysServices instance from a freshly created
 * Retrofit client: the goods list, order creation, payment history and payment ways. Each chain
 * runs the call on the io scheduler and delivers results on the main thread. A Consumer runs at
 * subscription time to report missing network. An Observer then turns the ApiResponse code into
 * ApiCallback calls. Request parameters are read from AppConfig and AppPreferences at call time,
 * so later changes to them apply to the next request.
 */
package com.caldatia.funny.caldatia.module.pays.payment

import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.pays.interfaces.PaysServices
import com.caldatia.funny.caldatia.module.pays.model.Goods
import com.caldatia.funny.caldatia.module.pays.model.OrderInfo
import com.caldatia.funny.caldatia.module.pays.model.PayOrder
import com.caldatia.funny.caldatia.module.pays.model.PayWay
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.RetrofitClient
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.NetworkUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 购买数据处理
 */

object PaysRepository {


    /**
     * The country id is read on every call, so a country change stored in preferences takes effect
     * on the next load.
     */
    fun loadGoods(listener: ApiCallback<List<Goods>>) {

        val countryId = AppPreferences.getCountryId(MyApp.context)

        RetrofitClient.createRetrofit()
                .create(PaysServices::class.java)
                .selAllGoods(countryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(GoodsLoadingConsumer(listener))
                .subscribe(GoodsResultObserver(listener))

    }


    /**
     * The eight values go to PaysServices.createOrder in exactly this order. Token and mac are
     * fetched fresh, so an order uses whatever session is current when it is created.
     */
    fun createOrder(goodsId: Int, payType: Int, goodsType: Int, listener: ApiCallback<PayOrder>) {

        val userId = AppConfig.userId
        val loginMode = AppConfig.loginMode
        val mac = AppConfig.getMac()
        val accessToken = AppConfig.getToken()
        val channelId = AppConfig.channelId

        if (userId < 0)// 无有效用户 id 时直接回调
        {
            // The cast to String? selects the message overload of onFailure, with a null message.
            listener.onFailure(null as String?)
            // Returning here means no request is sent and neither onFinish nor onNoNetwork is
            // called for this path.
            return
        }

        RetrofitClient.createRetrofit()
                .create(PaysServices::class.java)
                .createOrder(userId, loginMode, goodsId, payType, mac, accessToken, channelId, goodsType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(OrderLoadingConsumer(listener))
                .subscribe(OrderResultObserver(listener))
    }

    /**
     * Unlike createOrder, the user id is not checked here, so a negative id is sent to the server
     * as it is. Page and pageSize pass through unchanged.
     */
    fun loadPayHistory(page: Int, pageSize: Int, listener: ApiCallback<List<OrderInfo>>) {

        val userId = AppConfig.userId

        RetrofitClient.createRetrofit()
                .create(PaysServices::class.java)
                .payHistory(userId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PayHistoryLoadingConsumer(listener))
                .subscribe(PayHistoryResultObserver(listener))
    }

    /**
     * This is the only request that uses the shared PayWaysLoadingConsumer, which takes no
     * listener, so callers never get onNoNetwork from it.
     */
    fun loadPayWays(listener: ApiCallback<List<PayWay>>) {

        val countryId = AppPreferences.getCountryId(MyApp.context)
        val channelId = AppConfig.channelId

        RetrofitClient.createRetrofit()
                .create(PaysServices::class.java)
                .payWay(countryId, channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PayWaysLoadingConsumer)
                .subscribe(PayWaysResultObserver(listener))
    }

    /**
     * Runs when the chain is subscribed. Being offline only calls onNoNetwork() on the listener; the request
     * still goes ahead.
     */
    private class GoodsLoadingConsumer(private val listener: ApiCallback<List<Goods>>) : Consumer<Disposable> {

        @Throws(Exception::class)
        override fun accept(disposable: Disposable) {
            checkNetwork(disposable)
        }

        private fun checkNetwork(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }

        }
    }

    /**
     * Maps each response to callbacks. For example, code 1000 calls onFinish and then
     * onSuccess(data), code 1001 calls onFinish and then onEmpty, and any other code, such as 500,
     * calls onFinish and then onFailure with the server's message.
     */
    private class GoodsResultObserver(private val listener: ApiCallback<List<Goods>>) : Observer<ApiResponse<List<Goods>>> {

        override fun onNext(response: ApiResponse<List<Goods>>) {
            handleResponse(response)
        }

        private fun handleResponse(response: ApiResponse<List<Goods>>) {
            // onFinish() runs on every outcome, success or error, before the result callback.
            listener.onFinish()
            if (response.code == 1000) {
                // The data!! assertion throws a NullPointerException if a 1000 response carries
                // null data, after onFinish has already run.
                listener.onSuccess(response.data!!)
            } else if (response.code == 1001) {
                listener.onEmpty()
            } else {
                listener.onFailure(response.message)
            }
        }

        /**
         * Handles failures raised by the chain itself, such as network exceptions, as opposed to
         * error codes inside a parsed response.
         */
        override fun onError(e: Throwable) {
            listener.onFinish()
            listener.onError(e)
        }

        /**
         * Nothing is done on completion, because every callback is issued from onNext or onError.
         */
        override fun onComplete() {

        }

        /**
         * The subscription Disposable is not stored, so nothing here can cancel the request.
         */
        override fun onSubscribe(disposable: Disposable) {

        }
    }

    /**
     * This is reached only when createOrder passed its user-id check, since the early return skips
     * subscription.
     */
    private class OrderLoadingConsumer(private val listener: ApiCallback<PayOrder>) : Consumer<Disposable> {

        @Throws(Exception::class)
        override fun accept(disposable: Disposable) {
            checkNetwork(disposable)
        }

        private fun checkNetwork(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }

        }
    }

    /**
     * This follows the same code mapping as GoodsResultObserver but delivers a single PayOrder.
     */
    private class OrderResultObserver(private val listener: ApiCallback<PayOrder>) : Observer<ApiResponse<PayOrder>> {

        override fun onNext(response: ApiResponse<PayOrder>) {
            handleResponse(response)
        }

        private fun handleResponse(response: ApiResponse<PayOrder>) {
            listener.onFinish()
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else if (response.code == 1001) {
                listener.onEmpty()
            } else {
                listener.onFailure(response.message)
            }
        }

        override fun onError(e: Throwable) {
            listener.onFinish()
            listener.onError(e)
        }

        override fun onComplete() {

        }

        override fun onSubscribe(disposable: Disposable) {

        }
    }


    private class PayHistoryLoadingConsumer(private val listener: ApiCallback<List<OrderInfo>>) : Consumer<Disposable> {

        @Throws(Exception::class)
        override fun accept(disposable: Disposable) {
            checkNetwork(disposable)
        }

        private fun checkNetwork(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }

        }
    }

    private class PayHistoryResultObserver(private val listener: ApiCallback<List<OrderInfo>>) : Observer<ApiResponse<List<OrderInfo>>> {

        override fun onNext(response: ApiResponse<List<OrderInfo>>) {
            handleResponse(response)
        }

        private fun handleResponse(response: ApiResponse<List<OrderInfo>>) {
            listener.onFinish()
            if (response.code == 1000) {
                // A 1001 page goes to onEmpty rather than to onSuccess with an empty list, so
                // paging callers must handle both.
                listener.onSuccess(response.data!!)
            } else if (response.code == 1001) {
                listener.onEmpty()
            } else {
                listener.onFailure(response.message)
            }
        }

        override fun onError(e: Throwable) {
            listener.onFinish()
            listener.onError(e)
        }

        override fun onComplete() {
        }

        override fun onSubscribe(disposable: Disposable) {

        }
    }

    /**
     * This holds no listener, so one object is shared by every loadPayWays call.
     */
    private object PayWaysLoadingConsumer : Consumer<Disposable> {

        @Throws(Exception::class)
        override fun accept(disposable: Disposable) {
            checkNetwork(disposable)
        }

        private fun checkNetwork(disposable: Disposable) {
            NetworkUtils.isNetworkConnected()
        }
    }

    private class PayWaysResultObserver(private val listener: ApiCallback<List<PayWay>>) : Observer<ApiResponse<List<PayWay>>> {

        override fun onNext(response: ApiResponse<List<PayWay>>) {
            handleResponse(response)
        }

        private fun handleResponse(response: ApiResponse<List<PayWay>>) {
            // Unlike the other observers, onFinish() is never called and 1001 has no branch of its own.
            // Every code other than 1000 shows a toast before the message callback.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else {
                // The toast text is derived from the numeric code through ErrorTextUtils, while
                // onFailure receives the server's message field, so the two texts can differ.
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                listener.onFailure(response.message)
            }
        }

        /**
         * The stack trace is printed before onError. As in handleResponse, onFinish is not called.
         */
        override fun onError(e: Throwable) {
            e.printStackTrace()
            listener.onError(e)
        }

        override fun onComplete() {

        }

        override fun onSubscribe(disposable: Disposable) {

        }
    }



}
