/*
 * Sends the home module's requests through HomeService, obtained from
 * RetrofitClient.createRetrofit() on every call, with RxJava subscribing on the io scheduler and
 * delivering results on the Android main thread to an ApiCallback. Each method maps the response
 * code to callbacks: 1000 is success, some codes get their own callback, and the rest go to
 * onFailure, most of them after a long toast of the error text. Most methods report onNoNetwork
 * when offline but still send the request. The two loadPlayVideo overloads share pendingRequest,
 * so a call to either one cancels the previous play request.
 */
package com.caldatia.funny.caldatia.module.home.repository

import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.home.bean.LiveObject
import com.caldatia.funny.caldatia.module.home.bean.VideoInfo
import com.caldatia.funny.caldatia.module.home.bean.VideoTypeObject
import com.caldatia.funny.caldatia.module.home.interfaces.HomeService
import com.caldatia.funny.caldatia.module.main.bean.PlayVideoObject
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

object VideoRepository {

    private const val HOT_VIDEO_TYPE = "hotVideo"
    private const val NEW_VIDEO_TYPE = "newVideo"

    /**
     * Holds the subscription of the latest loadPlayVideo request, which the next loadPlayVideo
     * disposes.
     */
    var pendingRequest: Disposable? = null

    /**
     * 获取视频片段列表
     * 
     * @param page 最后视频时间
     * @param pageSize 选择类型
     * @param sortType 类型
     * @param videoTag 索引
     * @param listener 回调监听
     */
    fun loadVideoClips(page: Int, pageSize: Int, sortType: Int, videoTag: Int, listener: ApiCallback<List<VideoInfo>>) {
        // Credentials and login mode are read at call time, so a token change between calls shows
        // up in the next request without any reset here.
        val token = AppConfig.getToken()
        val mac = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        // The country id comes from preferences on each call, not from AppConfig like the other
        // values.
        val countryId = AppPreferences.getCountryId(MyApp.context)
        
        // page and pageSize are sent as strings, so 0 becomes "0". sortType and videoTag stay
        // Int.
        RetrofitClient.createRetrofit().create(HomeService::class.java)
            .videoClips("$page", "$pageSize", AppConfig.channelId, sortType, videoTag, countryId, token, loginMode, mac)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Consumer {
                // doOnSubscribe sits downstream of subscribeOn, so this runs on the calling thread
                // during subscribe, before loadVideoClips returns. It only notifies: the request
                // is still sent, and its failure later arrives through onError.
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            })
            .subscribe(object : Observer<ApiResponse<ArrayList<VideoInfo>>> {
                // onFinish comes before the code dispatch, so the listener ends its loading state
                // before it gets onSuccess, onAuthFailed, onEmpty or onFailure.
                override fun onNext(response: ApiResponse<ArrayList<VideoInfo>>) {
                    listener.onFinish()
                    // 1000 is success, 1001 an auth failure and 1010 an empty list. Any other code
                    // shows a toast and calls onFailure.
                    if (response.code == 1000) {
                        listener.onSuccess(response.data!!)
                    } else if (response.code == 1001) {
                        listener.onAuthFailed()
                    } else if (response.code == 1010) {
                        listener.onEmpty()
                    } else {
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        listener.onFailure(response.message)
                    }
                }

                // This method also calls onFinish on a transport error, so here the listener gets
                // onFinish on both the onNext and the onError path.
                override fun onError(e: Throwable) {
                    listener.onFinish()
                    listener.onError(e)
                }

                override fun onComplete() {}
                // The Disposable is dropped, so a clip list request cannot be cancelled through
                // this object and runs until it completes or fails.
                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * 加载播放视频信息
     * 
     * @param videoId 视频ID
     * @param listener 回调监听
     */
    fun loadPlayVideo(videoId: Int, listener: ApiCallback<PlayVideoObject>) {
        // Cancels the previous play request, even when the userId check below returns early.
        pendingRequest?.dispose()
        // userId is read before the early return, so the negative check uses the value current at
        // this call.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        // A negative userId skips the network call. For example, userId -1 gives only onFinish: no
        // onNoNetwork, no onSuccess and no onError.
        if(userId<0){
            listener.onFinish()
            return
        }
        
        RetrofitClient.createRetrofit().create(HomeService::class.java)
            .playVideo(userId, videoId, token, loginMode, macAddress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Consumer {
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            })
            .subscribe(object : Observer<ApiResponse<PlayVideoObject>> {
                // onSubscribe is delivered synchronously during subscribe, so pendingRequest
                // already holds this request when loadPlayVideo returns. Once a later call
                // disposes it, none of these callbacks run for the old request. pendingRequest is
                // not cleared on completion, and disposing a finished subscription has no effect
                // on the listener.
                override fun onSubscribe(d: Disposable) {
                    pendingRequest = d
                }

                override fun onNext(response: ApiResponse<PlayVideoObject>) {
                    listener.onFinish()
                    // Unlike loadVideoClips, code 1007 goes to onNotAllowed and there is no empty
                    // case, so 1010 here falls through to the toast and onFailure.
                    if (response.code == 1000) {
                        listener.onSuccess(response.data!!)
                    } else if(response.code == 1001) {
                        listener.onAuthFailed()
                    } else if(response.code == 1007) {
                        listener.onNotAllowed()
                    } else {
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        listener.onFailure(response.message)
                    }
                }

                // Only onError is forwarded, and onFinish is not called on this path, so a
                // listener that needs both must handle onError as the end of the request.
                override fun onError(e: Throwable) {
                    listener.onError(e)
                }

                override fun onComplete() {}
            })
    }

    /**
     * 加载播放视频信息（带VideoInfo参数）
     * 
     * @param videoId 视频ID
     * @param videoObject 视频信息对象
     * @param listener 回调监听
     */
    fun loadPlayVideo(videoId: Int, videoObject: VideoInfo, listener: ApiCallback<PlayVideoObject>) {
        // This overload shares pendingRequest with the other one, so a call to either cancels the
        // request started by the other. The userId check, response codes and callbacks are the
        // same as in the first overload.
        pendingRequest?.dispose()
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        if(userId<0){
            listener.onFinish()
            return
        }
        
        RetrofitClient.createRetrofit().create(HomeService::class.java)
            .playVideo(userId, videoId, token, loginMode, macAddress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Consumer {
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            })
            .subscribe(object : Observer<ApiResponse<PlayVideoObject>> {
                override fun onSubscribe(d: Disposable) {
                    // This overwrites whatever the other overload stored, so only the newest play
                    // request can be cancelled.
                    pendingRequest = d
                }

                override fun onNext(response: ApiResponse<PlayVideoObject>) {
                    // Code 1000 passes the body's PlayVideoObject to onSuccess, 1001 goes to
                    // onAuthFailed and 1007 to onNotAllowed; any other code shows a long toast,
                    // then onFailure.
                    listener.onFinish()
                    if (response.code == 1000) {
                        listener.onSuccess(response.data!!)
                    } else if(response.code == 1001) {
                        listener.onAuthFailed()
                    } else if(response.code == 1007) {
                        listener.onNotAllowed()
                    } else {
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        listener.onFailure(response.message)
                    }
                }

                // Same as the first overload: onError without onFinish.
                override fun onError(e: Throwable) {
                    listener.onError(e)
                }

                override fun onComplete() {}
            })
    }

    /**
     * 收集/取消收集视频
     * 
     * @param videoId 视频ID
     * @param isCollect 是否收集
     * @param listener 回调监听
     */
    fun collectVideo(videoId: Int, isCollect: Boolean, listener: ApiCallback<Boolean>) {
        // Unlike loadPlayVideo, userId is not checked here, so a negative value is sent to the
        // server as is. No token, MAC or login mode is sent.
        val userId = AppConfig.userId
        // The flag becomes the server's type code: isCollect true sends 1, false sends 2.
        val type = if (isCollect) 1 else 2
        
        RetrofitClient.createRetrofit().create(HomeService::class.java)
            .collectionVideo(userId, videoId, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Consumer {
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            })
            .subscribe(object : Observer<ApiResponse<String>> {
                override fun onSubscribe(d: Disposable) {
                    // Not kept in pendingRequest, so opening a video does not cancel it.
                }

                override fun onNext(response: ApiResponse<String>) {
                    listener.onFinish()
                    // Success always reports true. The String body is not read, and a failed call
                    // never reports false; it goes to onFailure instead.
                    if (response.code == 1000) {
                        listener.onSuccess(true)
                    } else {
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        listener.onFailure(response.message)
                    }
                }

                // No onFinish on a transport error here either.
                override fun onError(e: Throwable) {
                    listener.onError(e)
                }

                override fun onComplete() {}
            })
    }

    /**
     * 加载直播列表
     * 
     * @param page 类型
     * @param pageSize 索引
     * @param channelId 国家ID
     * @param listener 回调监听
     */
    fun loadLiveList(page: Int, pageSize: Int, channelId: Int, listener: ApiCallback<List<LiveObject>>) {
        // page and pageSize go out as Int, not as strings as in loadVideoClips, and only paging
        // and channelId are sent, without token, MAC, login mode or country id.
        RetrofitClient.createRetrofit().create(HomeService::class.java)
            .showLiveList(page, pageSize, channelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(Consumer {
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            })
            .subscribe(object : Observer<ApiResponse<List<LiveObject>>> {
                override fun onSubscribe(d: Disposable) {
                    // As in collectVideo, opening a video does not cancel this list request.
                }

                override fun onNext(response: ApiResponse<List<LiveObject>>) {
                    listener.onFinish()
                    if (response.code == 1000) {
                        // Only code 1000 is told apart. An empty list with 1000 is passed on as
                        // success, since there is no onEmpty case here.
                        listener.onSuccess(response.data!!)
                    } else {
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        listener.onFailure(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    listener.onError(e)
                }

                override fun onComplete() {}
            })
    }

    /**
     * The home feed's live strip (getLiveList): 1000 gives the rooms; any other code
     * (none to show) gives onFailure.
     */
    fun loadHomeLiveList(page: Int, number: Int, listener: ApiCallback<List<LiveObject>>) {
        // page and number are sent as strings, together with the fixed action argument
        // "getLiveList". There is no network check, so offline use shows only as onError, and
        // failures are not toasted.
        RetrofitClient.createRetrofit().create(HomeService::class.java)
            .getLiveList("$page", "$number", "getLiveList")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ListObserver(listener))
    }

    /**
     * The video types of the user's country (getVideoType), shown as the feed's type chips.
     */
    fun loadVideoTypes(listener: ApiCallback<List<VideoTypeObject>>) {
        // The country id is read from preferences when the call is made, so a country change takes
        // effect on the next call.
        RetrofitClient.createRetrofit().create(HomeService::class.java)
            .getVideoType(AppPreferences.getCountryId(MyApp.context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ListObserver(listener))
    }

    /**
     * Shared by loadHomeLiveList and loadVideoTypes, it gives those list endpoints the same
     * handling: no toast, no special codes and a Disposable that is not kept.
     */
    private class ListObserver<T>(private val listener: ApiCallback<List<T>>) : Observer<ApiResponse<List<T>>> {
        override fun onSubscribe(d: Disposable) {}

        /**
         * onFinish runs before the dispatch. Code 1000 passes the list as is (an empty list is
         * still onSuccess), and every other code, such as 1001, goes to onFailure with the server
         * message rather than to onAuthFailed.
         */
        override fun onNext(response: ApiResponse<List<T>>) {
            listener.onFinish()
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else {
                listener.onFailure(response.message)
            }
        }

        /**
         * onFinish is not called here, so a listener sees either onFinish followed by a result, or
         * onError alone.
         */
        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {}
    }
}
