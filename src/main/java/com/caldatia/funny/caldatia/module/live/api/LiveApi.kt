/*
 * Wraps the live-streaming, video, gift, comment, report and tag endpoints of LiveInterface as
 * one-shot asynchronous calls. Each method reads identity values such as userId, token, mac and
 * loginMode from AppConfig at call time and asks RetrofitClient for a Retrofit to create the
 * interface. The request runs on the io scheduler, and its response is delivered on the Android
 * main thread. Response codes are then mapped to ApiCallback methods, and many failure codes show
 * a long toast with text from ErrorTextUtils. reportUser is the exception: it builds a multipart
 * form and hands every outcome to the ProgressObserver it is given.
 */
package com.caldatia.funny.caldatia.module.live.api

import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.live.bean.AnchorTagObject
import com.caldatia.funny.caldatia.module.live.bean.CommentObject
import com.caldatia.funny.caldatia.module.live.bean.GiftItem
import com.caldatia.funny.caldatia.module.live.bean.GiftSendRecord
import com.caldatia.funny.caldatia.module.live.bean.LivePrice
import com.caldatia.funny.caldatia.module.live.bean.LiveRoom
import com.caldatia.funny.caldatia.module.live.bean.LiveSession
import com.caldatia.funny.caldatia.module.live.bean.ReportRecord
import com.caldatia.funny.caldatia.module.live.interfaces.LiveInterface
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.RetrofitClient
import com.caldatia.funny.caldatia.retrofits.observer.ProgressObserver
import com.caldatia.funny.caldatia.retrofits.body.UploadRequestBody
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.NetworkUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File

/**
 * Holds no fields of its own, so calls do not depend on each other's order. A value changed in
 * AppConfig is picked up by the next call, and calls already in flight keep the values they read.
 */
object LiveApi {

    /**
     * Joins the current user to the given channel and reports the outcome as a Boolean. Codes 1000
     * and 1001 give true. Any other code gives false after a toast. Transport errors go to
     * onError, and onFailure is not called by this method.
     */
    fun login(channel: String, listener: ApiCallback<Boolean>) {
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        // The doOnSubscribe check runs when subscribe() is called, on the calling thread and
        // before any response. onNoNetwork is only a notice: the request is not cancelled, so an
        // offline caller may also receive onError afterwards.
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .loginChannel(userId, channel)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { if (!NetworkUtils.isNetworkConnected()) listener.onNoNetwork() }
                .subscribe(object : Observer<ApiResponse<Boolean>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<Boolean>) {
                        // Both 1000 and 1001 count as success here. A rejected login is reported
                        // through onSuccess(false) rather than onFailure, so callers must test the
                        // Boolean.
                        if (response.code == 1000 || response.code == 1001) {
                            listener.onSuccess(true)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onSuccess(false)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e)
                    }
                })
    }

    /**
     * Closes the channel for AppConfig.userId and passes the server's string data to onSuccess.
     * Other codes show a toast and pass the server message to onFailure.
     */
    fun closeChannel(channel: String, listener: ApiCallback<String>) {
        val userId = AppConfig.userId
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .closeChannel(userId, channel)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { if (!NetworkUtils.isNetworkConnected()) listener.onNoNetwork() }
                .subscribe(object : Observer<ApiResponse<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<String>) {
                        if (response.code == 1000 || response.code == 1001) {
                            // The non-null assertion requires data whenever the code is 1000 or
                            // 1001. A success code with null data throws instead of calling the
                            // listener.
                            listener.onSuccess(response.data!!)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e)
                    }
                })
    }

    /**
     * The gift catalogue request carries no user fields. On success the list from the response is
     * passed through unchanged.
     */
    fun findAllGifts(listener: ApiCallback<List<GiftItem>>) {
        val userId = AppConfig.userId
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .findAllgifts()
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { if (!NetworkUtils.isNetworkConnected()) listener.onNoNetwork() }
                .subscribe(object : Observer<ApiResponse<List<GiftItem>>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<List<GiftItem>>) {
                        if (response.code == 1000 || response.code == 1001) {
                            // As in closeChannel, 1000 and 1001 both count as success, and null
                            // data with either code throws at the assertion.
                            listener.onSuccess(response.data!!)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e)
                    }
                })
    }

    /**
     * 获取主播余额
     */
    fun getAnchorBalance(userId: Int, listener: ApiCallback<LiveSession>) {
        // Uses the userId argument, not AppConfig.userId, so any user's balance can be queried.
        // Only code 1000 counts as success; 1001 falls into the toast-and-onFailure branch.
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .anchorBalance(userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (!NetworkUtils.isNetworkConnected()) listener.onNoNetwork() }
                .subscribe(object : Observer<ApiResponse<LiveSession>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: ApiResponse<LiveSession>) {
                        if (response.code == 1000) {
                            // With code 1000 but null data, the server message goes to onFailure
                            // without a toast. message!! throws if the message is also null.
                            if (response.data != null) {
                                listener.onSuccess(response.data!!)
                            } else {
                                listener.onFailure(response.message!!)
                            }
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e)
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * 用户对主播的评价
     */
    fun evaluateUser(channel: String, targetId: Int, evaluation: Int, listener: ApiCallback<Boolean>) {
        // Sends the caller's identity fields plus the channel, target and evaluation values
        // exactly as given. No range check is made on evaluation before sending.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        // loginMode is read from AppConfig.loginMode and sent alongside token and mac on each
        // authenticated call.
        val loginMode = AppConfig.loginMode
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .userEvaluate(userId, loginMode, token, macAddress, channel, targetId, evaluation)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (!NetworkUtils.isNetworkConnected()) listener.onNoNetwork() }
                .subscribe(object : Observer<ApiResponse<Boolean>> {
                    override fun onError(e: Throwable) {
                        listener.onError(e)
                    }

                    override fun onComplete() {}

                    override fun onNext(response: ApiResponse<Boolean>) {
                        // Codes 1000 and 1001 both give onSuccess(true). The Boolean from the
                        // response body is not read.
                        if (response.code == 1000 || response.code == 1001) {
                            listener.onSuccess(true)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * 评论Video
     */
    fun commentVideo(content: String, videoId: Int, listener: ApiCallback<Boolean>) {
        // Posts a comment on the given video with the caller's identity fields attached.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .commentVideo(userId, loginMode, token, macAddress, content, videoId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (!NetworkUtils.isNetworkConnected()) listener.onNoNetwork() }
                .subscribe(object : Observer<ApiResponse<Boolean>> {
                    override fun onError(e: Throwable) {
                        listener.onError(e)
                    }

                    override fun onComplete() {}

                    override fun onNext(response: ApiResponse<Boolean>) {
                        // There are three outcomes. Code 1000 gives onSuccess(true). Code 2029
                        // shows the do_not_repeat_comments string and makes no listener call at
                        // all. Any other code shows the ErrorTextUtils toast and calls onFailure.
                        if (response.code == 1000) {
                            listener.onSuccess(true)
                        } else if (response.code == 2029) {
                            ToastUtils.showLongToast(MyApp.context.getString(R.string.do_not_repeat_comments))
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * 根据视频id获取评论列表
     */
    fun getCommentsById(page: Int, pageSize: Int, videoId: Int, listener: ApiCallback<List<CommentObject>>) {
        // Fetches one page of comments for a video, forwarding page and pageSize as given.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .selCommentById(userId, loginMode, token, macAddress, page, pageSize, videoId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (!NetworkUtils.isNetworkConnected()) listener.onNoNetwork() }
                .subscribe(object : Observer<ApiResponse<List<CommentObject>>> {
                    override fun onError(e: Throwable) {
                        listener.onError(e)
                        listener.onFinish()
                    }

                    override fun onComplete() {}

                    override fun onNext(response: ApiResponse<List<CommentObject>>) {
                        // onFinish is called before the branch, so it precedes onSuccess, onEmpty
                        // or onFailure. For example, code 1001 calls onFinish and then onEmpty. On
                        // a transport error the order is reversed: onError first, then onFinish.
                        listener.onFinish()
                        if (response.code == 1000) {
                            // Here 1001 is routed to onEmpty instead of counting as success as it
                            // does in login or closeChannel. Only 1000 reaches the assertion on
                            // data.
                            listener.onSuccess(response.data!!)
                        } else if (response.code == 1001) {
                            listener.onEmpty()
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * 点赞Video
     */
    fun praiseVideo(videoId: Int, praiseType: Int, listener: ApiCallback<Boolean>) {
        // Sends a praise action for the video, forwarding praiseType unchanged.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .praiseVideo(userId, loginMode, token, macAddress, praiseType, videoId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (!NetworkUtils.isNetworkConnected()) listener.onNoNetwork() }
                .subscribe(object : Observer<ApiResponse<Boolean>> {
                    override fun onError(e: Throwable) {
                        listener.onError(e)
                        listener.onFinish()
                    }

                    override fun onComplete() {}

                    override fun onNext(response: ApiResponse<Boolean>) {
                        // As in getCommentsById, onFinish comes first in onNext but last in
                        // onError.
                        listener.onFinish()
                        if (response.code == 1000) {
                            listener.onSuccess(true)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * 视频打赏
     */
    fun rewardVideo(giftId: Int, videoId: Int, amount: Int, videoUserId: Int, listener: ApiCallback<Double>) {
        // Sends a gift reward for a video, with the video owner's id passed in by the caller. The
        // Double returned in the response data is forwarded on success.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .rewardVideo(userId, loginMode, token, macAddress, giftId, videoId, amount, videoUserId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (!NetworkUtils.isNetworkConnected()) listener.onNoNetwork() }
                .subscribe(object : Observer<ApiResponse<Double>> {
                    override fun onError(e: Throwable) {
                        listener.onError(e)
                    }

                    override fun onComplete() {}

                    override fun onNext(response: ApiResponse<Double>) {
                        // Codes 1000 and 1001 forward the Double data, and a null value with
                        // either code throws at the assertion.
                        if (response.code == 1000 || response.code == 1001) {
                            listener.onSuccess(response.data!!)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }


                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * 检查付款订单状态
     */
    fun checkPayment(paymentId: String, listener: ApiCallback<Boolean>) {

        // Checks a payment by id alone; no AppConfig values are attached to this request.
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .PaymentDetails(paymentId)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { NetworkUtils.isNetworkConnected() }
                .subscribe(object : Observer<ApiResponse<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(requestBody: ApiResponse<String>) {
                        // Code 1000 gives onSuccess(true) and code 2031 gives onSuccess(false),
                        // neither with a toast. Code 1002 calls onNoNetwork. Any other code shows
                        // a toast and calls onFailure. For example, a response with code 2031
                        // reaches the caller only as false.
                        if (requestBody.code == 1000) {
                            listener.onSuccess(true)
                        } else if (requestBody.code == 1002) {
                            listener.onNoNetwork()
                        } else if (requestBody.code == 2031) {
                            listener.onSuccess(false)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(requestBody.code, MyApp.context))
                            listener.onFailure(requestBody.message)
                        }
                    }

                    // Transport errors are printed here, and the listener receives no callback for
                    // them.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * 分享
     */
    fun shareInfo(shareWayId: Int, listener: ApiCallback<Boolean>) {
        // Sends the share-way id for AppConfig.userId.
        val userId = AppConfig.userId

        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .shareInfo(userId, shareWayId)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { NetworkUtils.isNetworkConnected() }
                .subscribe(object : Observer<ApiResponse<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<String>) {
                        // Code 1011 is routed to onNoNetwork rather than to onFailure, and no
                        // toast is shown for it.
                        if (response.code == 1000) {
                            listener.onSuccess(true)
                        } else if (response.code == 1011) {
                            listener.onNoNetwork()
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    // As in checkPayment, a transport error is only printed and no listener method
                    // runs.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * 用户或主播开启或结束直播
     *
     * @param isBegin 判断当前进行的操作
     */
    fun beginOrEndLive(userId: Int, liveRoomId: String, liveRoomType: Int, isBegin: Boolean, listener: ApiCallback<LivePrice>) {
        // Starts or ends a live session for the given userId. The token, mac and loginMode still
        // come from AppConfig, so they describe the signed-in device even if userId names someone
        // else.
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // A LinkedHashMap iterates in insertion order, so its entries come out in the order they
        // are put. The Any? value type lets Int and String values, and a possibly null token or
        // mac, share one map.
        val hashMap = LinkedHashMap<String, Any?>()
        hashMap["keyword"] = if (isBegin) "beginLive" else "endLive"
        hashMap["userId"] = userId
        hashMap["token"] = token
        hashMap["loginMode"] = loginMode
        hashMap["mac"] = macAddress
        hashMap["live_room_id"] = liveRoomId
        // Only beginning a session sends live_room_type. For example, isBegin = false sends
        // keyword endLive plus userId, token, loginMode, mac and live_room_id, and the
        // liveRoomType argument is ignored.
        if (isBegin) {
            hashMap["live_room_type"] = liveRoomType
        }

        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .beginLiveOrEndLive(hashMap)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { NetworkUtils.isNetworkConnected() }
                .subscribe(object : Observer<ApiResponse<LivePrice>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<LivePrice>) {
                        // Code 2034 is handled the same as 1000. On begin, the response data is
                        // passed on, or a default LivePrice when it is null. On end, a
                        // fresh default LivePrice goes to onSuccess, and the response data is not
                        // read.
                        if (response.code == 1000 || response.code == 2034) {
                            if (isBegin) {
                                listener.onSuccess(response.data ?: LivePrice())
                            } else {
                                listener.onSuccess(LivePrice())
                            }
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Transport errors are reported through onFailure with the exception's
                        // message, which can be null. onError is not used by this method.
                        listener.onFailure(e.message)
                    }
                })
    }

    /**
     * 用户或主播切换房间
     */
    fun switchRoom(liveRoomId: String, roomType: Int, price: Double, listener: ApiCallback<Boolean>) {
        // Forwards room id, type and price with no AppConfig fields. On a non-1000 code a toast is
        // shown and onFailure is called.
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .switchRoom(liveRoomId, roomType, price)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { NetworkUtils.isNetworkConnected() }
                .subscribe(object : Observer<ApiResponse<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<String>) {
                        if (response.code == 1000) {
                            listener.onSuccess(true)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    // Transport errors are printed only, so the listener gets no callback in that
                    // case.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * 用户或主播进入或离开直播房间
     *
     * @param userId       普通用户id或主播用户id
     * @param liveRoomId   房间id
     * @param liveRoomType 房间类型
     */
    fun enterOrLeaveRoom(userId: Int, liveRoomId: Int, liveRoomType: Int, chatPrice: Double, isEnter: Boolean, listener: ApiCallback<Boolean>) {
        // Enters or leaves a room. Unlike beginOrEndLive, the room id here is an Int, and
        // live_room_type is sent in both directions.
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        val hashMap = LinkedHashMap<String, Any?>()
        hashMap["keyword"] = if (isEnter) "entryRoom" else "leaveRoom"
        hashMap["userId"] = userId
        hashMap["token"] = token
        hashMap["loginMode"] = loginMode
        hashMap["mac"] = macAddress
        hashMap["live_room_id"] = liveRoomId
        hashMap["live_room_type"] = liveRoomType
        // chat_price is only sent on entry. When leaving, the chatPrice argument is ignored.
        if (isEnter) {
            hashMap["chat_price"] = chatPrice
        }

        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .entryRoomOrLeaveRoom(hashMap)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { NetworkUtils.isNetworkConnected() }
                .subscribe(object : Observer<ApiResponse<LiveRoom>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<LiveRoom>) {
                        // Entering succeeds only on code 1000. Any other code shows a toast and
                        // reports onSuccess(false). Leaving reports onSuccess(true) for every
                        // code, so the caller cannot tell from the callback whether the server
                        // accepted the leave.
                        if (response.code == 1000) {
                            listener.onSuccess(true)
                        } else if (isEnter) {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onSuccess(false)
                        } else {
                            listener.onSuccess(true)
                        }
                    }

                    // A failed leave is still reported as onSuccess(true) with no toast. A failed
                    // entry shows the ErrorTextUtils message for code 1002 and reports
                    // onSuccess(false). onError and onFailure are not called on either path.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        if (!isEnter) {
                            listener.onSuccess(true)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(1002, MyApp.context))
                            listener.onSuccess(false)
                        }
                    }
                })
    }

    /**
     * 直播间赠送礼物
     */
    fun giveGift(liveRoomId: String, giftId: Int, amount: Int, price: Int, listener: ApiCallback<Double>) {
        // Sends a gift in a live room for AppConfig.userId. The arguments are positional, and here
        // token comes before loginMode, whereas the video calls pass loginMode before token. Keep
        // each order matched to its LiveInterface method when editing.
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        val userId = AppConfig.userId

        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .giveGift(userId, token, loginMode, macAddress, liveRoomId, giftId, amount, price)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { NetworkUtils.isNetworkConnected() }
                .subscribe(object : Observer<ApiResponse<Double>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<Double>) {
                        // Only code 1000 is success, and it forwards the Double data. A null value
                        // with that code throws at the assertion.
                        if (response.code == 1000) {
                            listener.onSuccess(response.data!!)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    // The error is both printed and passed to onError.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        listener.onError(e)
                    }
                })
    }

    /**
     * 心跳检测
     */
    fun heartBeatCheck(liveRoomId: String, isLive: Boolean, listener: ApiCallback<Boolean>) {
        // Sends a periodic presence check for a room, with a keyword that depends on isLive.
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        val userId = AppConfig.userId
        // Insertion order follows the branch below. With isLive = true the map holds online,
        // keyword=checkLiveRoom, userId, token, loginMode, mac and live_room_id. With isLive =
        // false it starts at keyword=checkClient and then holds the same five fields.
        val map = LinkedHashMap<String, Any?>()

        // In live mode the request carries "online", taken from AppConfig.onlineStatus, and uses
        // keyword checkLiveRoom. Otherwise it uses keyword checkClient and sends no "online"
        // field.
        if (isLive) {
            // AppConfig.onlineStatus is read at call time, so each heartbeat sends its current
            // value.
            map["online"] = AppConfig.onlineStatus
            map["keyword"] = "checkLiveRoom"
        } else {
            map["keyword"] = "checkClient"
        }
        map["userId"] = userId
        map["token"] = token
        map["loginMode"] = loginMode
        map["mac"] = macAddress
        map["live_room_id"] = liveRoomId

        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .heartBeatCheck(map)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .doOnSubscribe { NetworkUtils.isNetworkConnected() }
                .subscribe(object : Observer<ApiResponse<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<String>) {
                        // Only code 1000 reports onSuccess(true). Any other code shows a toast and
                        // calls onFailure with the server message.
                        if (response.code == 1000) {
                            listener.onSuccess(true)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    // A transport error on a heartbeat is printed only, and the listener is not
                    // notified.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * 获取主播个人信息
     */
    fun getAnchorInfo(userId: Int, listener: ApiCallback<LiveRoom>) {
        // No network pre-check is made here. Although observeOn is written before subscribeOn,
        // subscribeOn affects the source wherever it sits in the chain. The request therefore
        // still runs on the io scheduler, and results arrive on the main thread.
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .anchorInfo(userId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Observer<ApiResponse<LiveRoom>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<LiveRoom>) {
                        if (response.code == 1000) {
                            listener.onSuccess(response.data!!)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Transport errors go to onFailure with the exception message, which may
                        // be null.
                        listener.onFailure(e.message)
                    }
                })
    }

    /**
     * 查看用户的礼物列表
     */
    fun getGiftsList(liveRoomId: Int, page: Int, pageSize: Int, listener: ApiCallback<List<GiftSendRecord>>) {
        // Fetches one page of gift-send records for a room, forwarding page and pageSize
        // unchanged.
        val currentUserId = AppConfig.userId
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .giftsList(liveRoomId, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Observer<ApiResponse<List<GiftSendRecord>>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<List<GiftSendRecord>>) {
                        if (response.code == 1000) {
                            // Only code 1000 is success, and null data with that code throws at
                            // the assertion.
                            listener.onSuccess(response.data!!)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onFailure(e.message)
                    }
                })
    }

    /**
     * 拉黑或取消拉黑用户
     * 3拉黑用户，4取消拉黑
     */
    fun pullBlack(targetUserId: Int, isBlack: Boolean, listener: ApiCallback<Boolean>) {
        // Blocks or unblocks targetUserId on behalf of AppConfig.userId. The Boolean is mapped to
        // the numeric type the request carries.
        val userId = AppConfig.userId

        var blackType = 3//3拉黑用户，4取消拉黑
        // isBlack = true leaves blackType at 3; isBlack = false sends 4. No other value can be
        // produced.
        if (!isBlack) {
            blackType = 4
        }
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .pullBlack(userId, targetUserId, blackType)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Observer<ApiResponse<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<String>) {
                        if (response.code == 1000) {
                            listener.onSuccess(true)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onFailure(e.message)
                    }
                })
    }

    /**
     * 获取举报的原因列表
     */
    fun getReasonTags(listener: ApiCallback<List<ReportRecord>>) {
        // Loads the list of report reasons. Its entries supply the reasonId later passed to
        // reportUser.
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .reasonTag()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Observer<ApiResponse<List<ReportRecord>>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<List<ReportRecord>>) {
                        if (response.code == 1000) {
                            listener.onSuccess(response.data!!)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onFailure(e.message)
                    }
                })
    }

    /**
     * 举报用户
     */
    fun reportUser(files: List<File>?, reportedUserId: Int, reasonId: Int, description: String?,
                   fileUploadObserver: ProgressObserver<ApiResponse<String>>) {
        // Unlike the other methods, this one asks RetrofitClient for createDebugRetrofit. Every
        // outcome, including progress, success and error, goes to fileUploadObserver. No
        // ApiCallback, toast or network pre-check is involved.
        val userId = AppConfig.userId
        val liveInterface = RetrofitClient.createDebugRetrofit().create(LiveInterface::class.java)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each file becomes its own part named file, carrying the file's name. All parts share one
        // fileUploadObserver, so progress from every file is reported to the same observer. A null
        // or empty list sends only the text fields.
        if (files != null) {
            for (file in files) {
                val fileBody = UploadRequestBody(file, fileUploadObserver)
                builder.addFormDataPart("file", file.name, fileBody)
            }
        }
        // The numeric ids are sent as their decimal strings. A null description is sent as an
        // empty string, so the report_description part is always present.
        builder.addFormDataPart("user_id", "$userId")
        builder.addFormDataPart("keyword", "reportUser")
        builder.addFormDataPart("report_user_id", "$reportedUserId")
        builder.addFormDataPart("report_reason_id", "$reasonId")
        builder.addFormDataPart("report_description", description ?: "")
        builder.addFormDataPart("white_list_id", AppConfig.deviceUuid)
        val requestBody = builder.build()
        // The caller's observer subscribes directly, so it must handle onSubscribe, onNext,
        // onError and onComplete itself.
        liveInterface.reportUser(requestBody)
                .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(fileUploadObserver)
    }

    /**
     * 获取主播标签
     */
    fun getAnchorTags(listener: ApiCallback<List<AnchorTagObject>>) {
        // Loads the tag catalogue for anchors. Only code 1000 is success, and null data with that
        // code throws at the assertion.
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .anchorTag()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Observer<ApiResponse<List<AnchorTagObject>>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<List<AnchorTagObject>>) {
                        if (response.code == 1000) {
                            listener.onSuccess(response.data!!)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onFailure(e.message)
                    }
                })
    }

    /**
     * 新增主播标签
     */
    fun addAnchorTag(userId: Int, anchorTagId: IntArray, listener: ApiCallback<Boolean>) {
        // Forwards the tag id array unchanged, so an empty array is still sent. Only code 1000
        // gives onSuccess(true).
        RetrofitClient.createRetrofit().create(LiveInterface::class.java)
                .addAnchorTag(userId, anchorTagId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Observer<ApiResponse<String>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ApiResponse<String>) {
                        if (response.code == 1000) {
                            listener.onSuccess(true)
                        } else {
                            ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                            listener.onFailure(response.message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Transport errors go to onFailure with the exception message, which may
                        // be null.
                        listener.onFailure(e.message)
                    }
                })
    }
}
