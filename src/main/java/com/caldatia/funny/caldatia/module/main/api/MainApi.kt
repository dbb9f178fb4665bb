/*
 * Wraps the main module's server calls in callback-style functions. Each public method reads the
 * session values it needs from AppConfig or AppPreferences, and most first check for a signed-in
 * user. It then builds a MainService call through RetrofitClient, runs it on the io scheduler and
 * delivers the result on the Android main thread. When the chain is subscribed, a per-endpoint
 * loading consumer reports onNoNetwork if there is no connection. A per-endpoint observer then
 * maps the ApiResponse code to ApiCallback calls: 1000 is always success, while the meaning of
 * 1001 and of other codes, and whether onFinish is called, differ per endpoint.
 */
package com.caldatia.funny.caldatia.module.main.api

import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.home.bean.VideoInfo
import com.caldatia.funny.caldatia.module.main.bean.LiveRoomObject
import com.caldatia.funny.caldatia.module.main.bean.PersonCenterObject
import com.caldatia.funny.caldatia.module.main.bean.RankingObject
import com.caldatia.funny.caldatia.module.main.bean.UserDetailObject
import com.caldatia.funny.caldatia.module.main.bean.UserInfoObject
import com.caldatia.funny.caldatia.module.main.interfaces.MainService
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
 * Holds no state of its own. Every call creates a new Retrofit instance and service proxy.
 * subscribe(Observer) returns nothing and no disposable is kept, so a caller cannot cancel a
 * request once it has started.
 */
object MainApi {

    /**
     * 个人中心信息
     */
    fun loadPersonCenter(type: Int, listener: ApiCallback<PersonCenterObject>) {
        // The user id here comes from AppPreferences, while the other methods read
        // AppConfig.userId. A negative id means there is no user.
        val userId: Int = AppPreferences.getUserId(MyApp.context)
        val token: String = AppConfig.getToken()
        val mac: String = AppConfig.getMac()

        // With no user the listener gets onFailure with a null message and nothing else. No
        // request is built, so the loading consumer never runs and onNoNetwork cannot fire on this
        // path.
        if (userId < 0) {
            listener.onFailure(null)
            return
        }

        // The type argument goes to the server unchanged. The answer is handled by
        // PersonCenterObserver, so the caller must end its own loading state.
        RetrofitClient.createRetrofit()
                .create(MainService::class.java)
                .personCenter(userId, token, type, mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(PersonCenterLoadingConsumer(listener))
                .subscribe(PersonCenterObserver(listener))
    }

    /**
     * 查询直播状态
     */
    fun checkLiveStatus(anchorId:Int, listener: ApiCallback<Boolean>) {
        // This query only needs the cached AppConfig user id together with the anchor id.
        val userId: Int = AppConfig.userId

        // Unlike loadPersonCenter, a negative id returns with no callback at all, so a caller
        // waiting on the listener hears nothing.
        if (userId < 0) {
            return
        }

        // Every server answer ends in onSuccess with true or false. A false result therefore does
        // not tell "not live" apart from an unknown error code, apart from the toast shown for the
        // latter.
        RetrofitClient.createRetrofit()
                .create(MainService::class.java)
                .liveStatus(userId, anchorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(LiveStatusLoadingConsumer(listener))
                .subscribe(LiveStatusObserver(listener))
    }

    /**
     * 关注
     */
    fun follow(likeId:Int, status:Int, listener: ApiCallback<Boolean>) {
        // Only likeId, userId and status reach the request, in that order.
        val userId: Int = AppConfig.userId
        val token: String = AppConfig.getToken()
        val mac: String = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // A negative id returns silently, with no listener call.
        if (userId < 0) {
            return
        }

        // The outcome arrives as a Boolean through FollowObserver. Transport failures go to
        // onError instead.
        RetrofitClient.createRetrofit()
                .create(MainService::class.java)
                .follow(likeId, userId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(FollowLoadingConsumer(listener))
                .subscribe(FollowObserver(listener))
    }

    /**
     * 我的关注 or 粉丝
     */
    fun loadFollowList(type: Int, page: Int, pageSize: Int, listener: ApiCallback<List<UserInfoObject>>) {
        // All four session values are sent with the list request, together with the paging values.
        val userId: Int = AppConfig.userId
        val token: String = AppConfig.getToken()
        val mac: String = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // With no user, onFailure(null) is the only callback. onFinish is not called here,
        // although FollowListObserver calls it on every other path.
        if (userId < 0) {
            listener.onFailure(null)
            return
        }

        // page and pageSize are passed to the server without checks. Whatever the server answers
        // with code 1001 reaches the caller as onFinish followed by onEmpty.
        RetrofitClient.createRetrofit()
                .create(MainService::class.java)
                .followList(userId, type, page, pageSize, loginMode, token, mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(FollowListLoadingConsumer(listener))
                .subscribe(FollowListObserver(listener))
    }

    /**
     * 排行榜
     */
    fun loadRankingList(type:Int, listener: ApiCallback<List<RankingObject>>) {
        // This id comes from the cached person-center object, not from AppConfig.userId. It
        // reflects whatever loadPersonCenter last stored.
        val userId: Int = AppConfig.personCenter.userId

        // A negative cached id fails at once with a null message and without onFinish.
        if (userId < 0) {
            listener.onFailure(null)
            return
        }

        // RankingObserver calls onFinish before every outcome, both for responses and for errors.
        RetrofitClient.createRetrofit()
                .create(MainService::class.java)
                .rankingList(userId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(RankingLoadingConsumer(listener))
                .subscribe(RankingObserver(listener))
    }

    /**
     * 搜索用户
     */
    fun searchUserInfo(searchUserId:Int, listener: ApiCallback<UserDetailObject>) {
        // There is no user check here, so a negative AppConfig.userId is still sent to the server
        // as the second id.
        val userId = AppConfig.userId
        val token: String = AppConfig.getToken()
        val mac: String = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // Only searchUserId and the current user id are sent with this request.
        RetrofitClient.createRetrofit()
                .create(MainService::class.java)
                .searchUserInfo(searchUserId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(SearchLoadingConsumer(listener))
                .subscribe(SearchObserver(listener))
    }

    /**
     * 加载作品
     */
    fun loadVideos(targetUserId: Int, page: Int, pageSize: Int, listener: ApiCallback<List<VideoInfo>>) {
        val token: String = AppConfig.getToken()
        val mac: String = AppConfig.getMac()
        val loginMode = AppConfig.loginMode
        // The value passed as the last id argument comes from AppConfig.channelId, while
        // viewId is the user id.
        val channelId = AppConfig.channelId
        val viewId = AppConfig.userId

        // With no user the only callback is onFinish, so neither onFailure nor onEmpty fires.
        if (viewId < 0) {
            listener.onFinish()
            return
        }

        // With a user present, VideoObserver calls onFinish first and then exactly one of
        // onSuccess, onEmpty or onFailure. A transport error gives onFinish followed by onError.
        RetrofitClient.createRetrofit()
                .create(MainService::class.java)
                .selVideoByUserId(targetUserId, page, pageSize, viewId, channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(VideoLoadingConsumer(listener))
                .subscribe(VideoObserver(listener))
    }

    /**
     * 是否有审核
     */
    fun checkAudit(auditId: Int, listener: ApiCallback<LiveRoomObject>) {
        val token: String = AppConfig.getToken()
        val mac: String = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // No user id is checked or sent. auditId, token, loginMode and mac go to isAudit in that
        // order, so the call is made whether or not anyone is signed in.
        RetrofitClient.createRetrofit()
                .create(MainService::class.java)
                .isAudit(auditId, token, loginMode, mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(AuditLoadingConsumer(listener))
                .subscribe(AuditObserver(listener))
    }

//================================================================== AuditApi ===========================================================================

    private class AuditLoadingConsumer(private val listener:ApiCallback<LiveRoomObject>) : Consumer<Disposable> {

        /**
         * Runs once, when the chain is subscribed and before any response. The disposable is not
         * used, so the request still goes ahead after onNoNetwork and its result or error is
         * delivered as usual.
         */
        override fun accept(disposable: Disposable) {
            showLoading(disposable)
        }

        /**
         * Only the offline case reaches the listener. When the device is connected, this sends
         * nothing.
         */
        private fun showLoading(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Code 1000 delivers data and 1001 delivers the server message as a failure. Any other code
     * only shows a toast, leaving onFinish as the last callback the listener gets.
     */
    class AuditObserver(val listener: ApiCallback<LiveRoomObject>) : Observer<ApiResponse<LiveRoomObject>> {

        /**
         * The disposable is ignored, so the request ends only by completing or failing.
         */
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: ApiResponse<LiveRoomObject>) {
            handleAudit(t)
        }

        /**
         * Network and parsing failures arrive here. onFinish comes first, matching the order used
         * for responses.
         */
        override fun onError(e: Throwable) {
            listener.onFinish()
            listener.onError(e)
        }

        override fun onComplete() {

        }

        private fun handleAudit(response: ApiResponse<LiveRoomObject>) {
            // onFinish fires before the code is inspected, so it comes before onSuccess or
            // onFailure on every response.
            listener.onFinish()

            if (1000 == response.code) {
                // A 1000 answer must carry data, because the !! throws a NullPointerException when
                // data is null.
                listener.onSuccess(response.data!!)
            } else if (1001 == response.code) {
                listener.onFailure(response.message)
            } else {
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
            }
        }
    }

//================================================================== VideoApi ===========================================================================

    private class VideoLoadingConsumer(private val listener:ApiCallback<List<VideoInfo>>) : Consumer<Disposable> {

        /**
         * Same offline check as the other loading consumers. onNoNetwork may later be followed by
         * onFinish and onError once the request fails.
         */
        override fun accept(disposable: Disposable) {
            showLoading(disposable)
        }

        private fun showLoading(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Code 1001 here means an empty result, and any other code both shows a toast and reports
     * onFailure. Example: 1001 gives onFinish, then onEmpty. 500 gives onFinish, a long toast with
     * ErrorTextUtils' text for 500, then onFailure with the server message.
     */
    class VideoObserver(val listener: ApiCallback<List<VideoInfo>>) : Observer<ApiResponse<List<VideoInfo>>> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: ApiResponse<List<VideoInfo>>) {
            handleVideoList(t)
        }

        /**
         * A transport or parsing failure ends with onFinish and onError, never with onFailure.
         */
        override fun onError(e: Throwable) {
            listener.onFinish()
            listener.onError(e)
        }

        override fun onComplete() {

        }

        private fun handleVideoList(response: ApiResponse<List<VideoInfo>>) {
            listener.onFinish()

            if (1000 == response.code) {
                // A 1000 answer must contain a list, since the !! throws on null. An empty list
                // with code 1000 still goes to onSuccess, not to onEmpty.
                listener.onSuccess(response.data!!)
            } else if (1001 == response.code) {
                listener.onEmpty()
            } else {
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                listener.onFailure(response.message)
            }
        }
    }

//=================================================================== PersonCenter ===========================================================================

    private class PersonCenterLoadingConsumer(private val listener:ApiCallback<PersonCenterObject>) : Consumer<Disposable> {

        /**
         * loadPersonCenter only reaches this consumer when the user id is zero or more, because a
         * negative id returns before the request is built.
         */
        override fun accept(disposable: Disposable) {
            showLoading(disposable)
        }

        private fun showLoading(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * This observer never calls onFinish, so the caller must end any loading state itself in
     * onSuccess, onFailure and onError.
     */
    class PersonCenterObserver(val listener: ApiCallback<PersonCenterObject>) : Observer<ApiResponse<PersonCenterObject>> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: ApiResponse<PersonCenterObject>) {
            handlePersonCenter(t)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {

        }

        private fun handlePersonCenter(response: ApiResponse<PersonCenterObject>) {
            // Both 1000 and 1001 count as success here; an answer without data is reported as
            // empty.
            if (1000 == response.code || 1001 == response.code) {
                response.data?.let { listener.onSuccess(it) } ?: listener.onEmpty()
            } else {
                // For example, code 500 shows ErrorTextUtils' text for 500 and then passes
                // response.message to onFailure.
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                listener.onFailure(response.message)
            }
        }
    }

   /**
    * This is the offline check for checkLiveStatus. It only runs when that method got past its
    * user-id check.
    */
   private class LiveStatusLoadingConsumer(private val listener: ApiCallback<Boolean>) : Consumer<Disposable> {
       override fun accept(disposable: Disposable) {
           showLoading(disposable)
       }

       private fun showLoading(disposable: Disposable) {
           if (!NetworkUtils.isNetworkConnected()) {
               listener.onNoNetwork()
           }
       }
   }

    /**
     * The server's answer is typed as a string, but only its code is read and the data is ignored.
     * No path here calls onFinish or onFailure.
     */
    class LiveStatusObserver(val listener: ApiCallback<Boolean>) : Observer<ApiResponse<String>> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: ApiResponse<String>) {
            handleLiveStatus(t)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {

        }

        private fun handleLiveStatus(response: ApiResponse<String>) {
            // Only code 1000 means the anchor is live (true); 1001, no result, is not live.
            if (1000 == response.code) {
                listener.onSuccess(true)
            } else {
                // Any code other than 1000, such as 1001, shows a long toast with ErrorTextUtils'
                // text before reporting false.
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                listener.onSuccess(false)
            }
        }
    }

    /**
     * This is the offline check for follow. The follow request is sent whatever this check finds.
     */
    private class FollowLoadingConsumer(private val listener: ApiCallback<Boolean>) : Consumer<Disposable> {
        override fun accept(disposable: Disposable) {
            showLoading(disposable)
        }

        private fun showLoading(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Only the response code matters here. 1000 becomes onSuccess(true), and every other code
     * becomes a toast plus onSuccess(false). onFailure, onEmpty and onFinish are never called.
     */
    class FollowObserver(val listener: ApiCallback<Boolean>) : Observer<ApiResponse<String>> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: ApiResponse<String>) {
            handleFollowResult(t)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {

        }

        private fun handleFollowResult(response: ApiResponse<String>) {
            if (1000 == response.code) {
                listener.onSuccess(true)
            } else {
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                listener.onSuccess(false)
            }
        }
    }

    /**
     * This is the offline check for loadFollowList. It is skipped when that method fails early for
     * a missing user.
     */
    private class FollowListLoadingConsumer(private val listener:ApiCallback<List<UserInfoObject>>) : Consumer<Disposable> {

        override fun accept(disposable: Disposable) {
            showLoading(disposable)
        }

        private fun showLoading(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Uses the same code mapping as VideoObserver: onFinish first, then 1000 to onSuccess, 1001 to
     * onEmpty, and other codes to a toast plus onFailure.
     */
    class FollowListObserver(val listener: ApiCallback<List<UserInfoObject>>) : Observer<ApiResponse<List<UserInfoObject>>> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: ApiResponse<List<UserInfoObject>>) {
            handleFollowList(t)
        }

        override fun onError(e: Throwable) {
            listener.onFinish()
            listener.onError(e)
        }

        override fun onComplete() {

        }

        private fun handleFollowList(response: ApiResponse<List<UserInfoObject>>) {
            listener.onFinish()

            if (1000 == response.code) {
                // A 1000 answer must contain the list, because the !! throws when it is missing.
                listener.onSuccess(response.data!!)
            } else if (1001 == response.code) {
                listener.onEmpty()
            } else {
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                listener.onFailure(response.message)
            }
        }
    }

    /**
     * This is the offline check for loadRankingList. It runs only when the cached person-center id
     * is not negative.
     */
    private class RankingLoadingConsumer(private val listener:ApiCallback<List<RankingObject>>) : Consumer<Disposable> {

        override fun accept(disposable: Disposable) {
            showLoading(disposable)
        }

        private fun showLoading(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * The flow matches FollowListObserver. Example: 1001 gives onFinish, then onEmpty. 404 gives
     * onFinish, a toast with ErrorTextUtils' text for 404, then onFailure.
     */
    class RankingObserver(val listener: ApiCallback<List<RankingObject>>) : Observer<ApiResponse<List<RankingObject>>> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: ApiResponse<List<RankingObject>>) {
            handleRankingList(t)
        }

        /**
         * onFinish precedes onError, so it fires on both the response path and the error path.
         */
        override fun onError(e: Throwable) {
            listener.onFinish()
            listener.onError(e)
        }

        override fun onComplete() {

        }

        private fun handleRankingList(response: ApiResponse<List<RankingObject>>) {
            listener.onFinish()

            if (1000 == response.code) {
                listener.onSuccess(response.data!!)
            } else if (1001 == response.code) {
                listener.onEmpty()
            } else {
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                listener.onFailure(response.message)
            }
        }
    }

    /**
     * This is the offline check for searchUserInfo. Since that method has no user check, it runs
     * on every search.
     */
    private class SearchLoadingConsumer(private val listener:ApiCallback<UserDetailObject>) : Consumer<Disposable> {

        override fun accept(disposable: Disposable) {
            showLoading(disposable)
        }

        private fun showLoading(disposable: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Code 1001 is treated as "no such user" via onEmpty. No onFinish is called on any path.
     */
    class SearchObserver(val listener: ApiCallback<UserDetailObject>) : Observer<ApiResponse<UserDetailObject>> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: ApiResponse<UserDetailObject>) {
            handleSearchResult(t)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {

        }

        private fun handleSearchResult(response: ApiResponse<UserDetailObject>) {
            if (1000 == response.code) {
                // A 1000 answer must carry the user details, because the !! throws on a null body.
                listener.onSuccess(response.data!!)
            } else if (1001 == response.code) {
                listener.onEmpty()
            } else {
                // Other codes, such as 500, show ErrorTextUtils' text in a long toast and then
                // pass response.message to onFailure.
                ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                listener.onFailure(response.message)
            }
        }
    }
}
