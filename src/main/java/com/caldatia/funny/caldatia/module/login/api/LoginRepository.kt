/*
 * Wraps the login, registration, password and account-binding endpoints of LoginService and turns
 * each server reply into calls on an ApiCallback. Every public method builds a new Retrofit
 * service and, where needed, an ordered parameter map. It runs the request on the IO scheduler and
 * handles the ApiResponse on the Android main thread, branching on its numeric code to choose
 * onSuccess, onCodeInvalid, onForbidden, onFailure or a toast. After a successful login or quick
 * login, it connects to SendBird and walks a fixed chain: gift, then like, then comment channel,
 * and finally createImChannel. That last step registers all three channel URLs with the server and
 * saves them to AppPreferences.
 */
package com.caldatia.funny.caldatia.module.login.api

import android.text.TextUtils
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.chat.ChatEventAdapter
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.login.bean.AccountInfo
import com.caldatia.funny.caldatia.module.login.bean.AppLoginInfo
import com.caldatia.funny.caldatia.module.login.bean.CountryObject
import com.caldatia.funny.caldatia.module.login.bean.LoginSession
import com.caldatia.funny.caldatia.module.login.bean.LoginWay
import com.caldatia.funny.caldatia.module.login.interfaces.LoginService
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.RetrofitClient
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.NetworkUtils
import com.caldatia.funny.caldatia.utils.SendBirdUtils.ChannelManager
import com.caldatia.funny.caldatia.utils.SendBirdUtils.SendBirdConnectionManager
import com.caldatia.funny.caldatia.utils.SendBirdUtils.SendBirdConnectionManager.ConnectionManagementHandler
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.sendbird.android.GroupChannel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds no fields of its own, so calls are independent of one another; the only state passed
 * between steps is the AppLoginInfo instance that the channel chain fills in and reads back.
 */
object LoginRepository {

    // 获取国家列表
    fun fetchCountries(languageId: Int, listener: ApiCallback<List<CountryObject>>) {
        // 创建 API 服务
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)
        // The doOnSubscribe check only notifies the listener when offline; it does not dispose the
        // subscription, so the request is still issued and any transport failure arrives through
        // onError.
        service.findAllCountry(languageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // 检查网络连接
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            }
            .subscribe(object : Observer<ApiResponse<List<CountryObject>>> {
                // The Disposable is not kept, so nothing in this object can cancel an in-flight
                // request.
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<List<CountryObject>>) {
                    // Only code 1000 yields data; 1001 and 1010 map to their dedicated listener
                    // callbacks without a toast, and any other code shows the localized error text
                    // and forwards the server message.
                    if (response.code == 1000) {
                        // If a 1000 reply carries no data, the !! throws inside onNext instead of
                        // calling onFailure.
                        listener.onSuccess(response.data!!)
                    } else if (response.code == 1001) {
                        listener.onCodeInvalid()
                    } else if (response.code == 1010) {
                        listener.onForbidden()
                    } else {
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        // The toast uses text looked up from the code, while the listener gets the
                        // raw server message, so the two can differ.
                        listener.onFailure(response.message)
                    }
                }

                // Transport and parsing errors bypass the code mapping entirely and reach the
                // listener as the Throwable.
                override fun onError(e: Throwable) {
                    listener.onError(e)
                }

                override fun onComplete() {
                }

            })
    }

    // 发送验证码
    fun sendAuthCode(phone: String, sendType: Int, listener: ApiCallback<Boolean>) {
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)
        // Unlike fetchCountries, this treats both 1000 and 1001 as success and reports the outcome
        // as a Boolean, so an unmapped error still ends in onSuccess(false) rather than onFailure.
        service.sendAuthCode(phone, sendType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // 检查网络连接
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            }
            .subscribe(object : Observer<ApiResponse<String>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<String>) {
                    if (response.code == 1000 || response.code == 1001) {
                        listener.onSuccess(true)
                    } else if (response.code == 1010) {
                        listener.onForbidden()
                    } else if (response.code == 2005) {
                        // For 2005 the server's own message is shown and forwarded instead of the
                        // code-based text; toString() turns a null message into the text "null".
                        ToastUtils.showLongToast(response.message.toString())
                        listener.onFailure(response.message.toString())
                    } else {
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        // Callers must check the Boolean, because this branch reports failure
                        // through onSuccess after showing the toast.
                        listener.onSuccess(false)
                    }
                }

                override fun onError(e: Throwable) {
                    listener.onError(e)
                }

                override fun onComplete() {
                }

            })
    }

    // 注册账号
    fun registerAccount(areaCode: String, userPhone: String, authCode: String, userAccount: String,
                        userPassword: String, confirmUserPassword: String, countryId: Int, listener: ApiCallback<AccountInfo>) {
        // 创建 API 服务
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)
        // 准备请求参数
        val params: MutableMap<String, Any?> = LinkedHashMap()
        // A LinkedHashMap keeps the keys in insertion order, so the request fields go out in the
        // order they are added here.
        params["phoneCode"] = areaCode  // 区号
        params["userPhone"] = userPhone  // 手机号
        params["authCode"] = authCode  // 验证码
        // TextUtils.isEmpty is true for both null and "", so a blank account, password or
        // confirmation is left out of the request instead of being sent empty.
        if (!TextUtils.isEmpty(userAccount)) {
            params["userAccount"] = userAccount
        }
        if (!TextUtils.isEmpty(userPassword)) {
            params["userPassword"] = userPassword
        }
        if (!TextUtils.isEmpty(confirmUserPassword)) {
            params["confirmUserPassword"] = confirmUserPassword
        }
        // keyword, country_id and registerWay are always sent; registerWay is fixed at 1 for this
        // path.
        params["keyword"] = "insRegister"
        params["country_id"] = countryId
        params["registerWay"] = 1


        // 发起请求
        service.insRegister(params)
            .subscribeOn(Schedulers.io()) // 在 IO 线程中执行请求
            .observeOn(AndroidSchedulers.mainThread()) // 结果在主线程处理
            .doOnSubscribe {
                // 请求开始时检查网络连接
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            }
            .subscribe(object : Observer<ApiResponse<AccountInfo>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<AccountInfo>) {
                    // Both 1000 and 1001 count as a completed registration here, matching
                    // sendAuthCode and findPassword but not fetchCountries.
                    if (response.code == 1000 || response.code == 1001) { // 注册成功
                        try {
                            // The try turns a missing data payload (the !! throwing) or any
                            // exception thrown by the listener's onSuccess into onFailure with the
                            // server message.
                            listener.onSuccess(response.data!!)
                        } catch (e: Exception){
                            e.printStackTrace()
                            listener.onFailure(response.message)
                        }
                    } else if (response.code == 1010) { // Forbidden
                        listener.onForbidden()
                    } else {
                        // Every other code shows the code-based toast before onFailure, so callers
                        // should not show a second toast for the same reply.
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        listener.onFailure(response.message)
                    }
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    listener.onError(e)
                }
            })
    }

    // 登录
    fun appLogin(userPhone: String?, phoneCode: String, userAccount: String?, userPassword: String?,
                 code: String, mac: String, macType: Int, phoneType: Int, loginMode: Int, status: Int,
                 accountType: Int, countryId: Int, nickName: String, userHead: String, userSex: Int,
                 registerWay: Int, listener: ApiCallback<AppLoginInfo>) {

        // 准备请求参数
        val params: MutableMap<String, Any?> = LinkedHashMap()
        // phoneCode, mac, macType, loginMode, status, keyword, country_id, userSex and phoneType
        // are always sent; the rest are optional and are added only when set.
        params["phoneCode"] = phoneCode // 手机编号
        params["mac"] = mac // 设备 MAC 地址
        params["macType"] = macType // MAC 地址类型
        params["loginMode"] = loginMode // 登录模式
        params["status"] = status // 状态
        params["keyword"] = "appLogin" // 关键字
        // -1 is the sentinel for "not given": accountType -1 omits account_type, and registerWay
        // -1 below omits registerWay.
        if (accountType != -1) {
            params["account_type"] = accountType // 账户类型
        }
        params["country_id"] = countryId // 国家 ID
        params["userSex"] = userSex // 用户性别
        // Strings are optional when empty; for example, a social login with nickName "" and
        // userHead "" sends neither userName nor user_head.
        if (!TextUtils.isEmpty(userHead)) {
            params["user_head"] = userHead // 用户头像
        }
        if (!TextUtils.isEmpty(nickName)) {
            params["userName"] = nickName
        }
        if (!TextUtils.isEmpty(userPhone)) {
            params["userPhone"] = userPhone // 用户手机号
        }
        if (registerWay != -1) {
            params["registerWay"] = registerWay // 注册方式
        }

        if (!TextUtils.isEmpty(userAccount)) {
            params["userAccount"] = userAccount // 用户账号
        }

        if (!TextUtils.isEmpty(userPassword)) {
            params["userPassword"] = userPassword // 用户密码
        }

        if (!TextUtils.isEmpty(code)) {
            params["code"] = code // 手机号验证码
        }
        // phoneType is added last, so it comes after all optional fields in the map order.
        params["phoneType"] = phoneType // 类型

        // 构建请求 URL
        val url: String = AppConfig.baseUrl + "login/appLogin.do"

        // 发送请求
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)
        service.appLogin(url, params)
            .subscribeOn(Schedulers.io()) // 在 IO 线程中执行请求
            .observeOn(AndroidSchedulers.mainThread()) // 结果在主线程中处理
            .doOnSubscribe {
                // 检查网络连接
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            }
            .subscribe(object : Observer<ApiResponse<AppLoginInfo>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<AppLoginInfo>) {
                    // onFinish fires first for every reply code, before any branch, so callers can
                    // end loading state whatever the outcome.
                    listener.onFinish()
                    // 1000 yields the login info; 1001 and 1010 go to their own callbacks; 2007,
                    // 2008, 2009 and 2011 reach onFailure with the code as text; any other code
                    // only shows a toast, so the listener hears just onFinish.
                    if (response.code == 1000) { // 登录成功
                        val loginInfo: AppLoginInfo = response.data!!
                        // The listener receives the login info before SendBird connects, so the
                        // channel fields on this same object may be filled in later by the chain
                        // below.
                        listener.onSuccess(loginInfo)
                        SendBirdConnectionManager.updateUserInfo()
                        // The connection is keyed by the server's userId; once connected, the
                        // channel chain starts on this same AppLoginInfo.
                        SendBirdConnectionManager.connectWithRetry(
                            loginInfo.userId,
                            object: ConnectionManagementHandler {
                                override fun onConnected(reconnect: Boolean) {
                                    // The chain runs only on the first connection, not on
                                    // reconnects, so channels are checked once per login.
                                    if (!reconnect) {
                                        ensureGiftChannel(loginInfo)
                                    }
                                }
                            })

                    } else if (response.code == 1001) { // 验证码错误
                        listener.onCodeInvalid()
                    } else if (response.code == 1010) { // Forbidden
                        listener.onForbidden()
                    } else if (response.code == 2007 || response.code == 2008 || response.code == 2009 || response.code == 2011) {
                        // 登录失败
                        listener.onFailure("" + response.code)
                    } else {
                        // 显示登录失败的消息
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                    }
                }

                // A failed request ends here without onFinish being called, so callers that rely
                // on onFinish must also handle onError.
                override fun onError(e: Throwable) {
                    listener.onError(e)
                }

                override fun onComplete() {
                }
            })
    }

    // 更新密码
    fun updatePassword(userPhone: String, phoneCode: String, password: String, confirmPassword: String, oldPassword: String, listener: ApiCallback<String>) {
        // 创建 API 服务
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)

        // 发起请求
        service.updatePassword(userPhone, phoneCode, password, confirmPassword, oldPassword)
            .subscribeOn(Schedulers.io()) // 在 IO 线程中执行请求
            .observeOn(AndroidSchedulers.mainThread()) // 结果在主线程处理
            .doOnSubscribe {
                // 检查网络连接
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            }
            .subscribe(object : Observer<ApiResponse<String>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<String>) {
                    // Only 1000 succeeds, and the success value is the server message; a null
                    // message throws at the !!.
                    if (response.code == 1000) { // 密码修改成功
                        listener.onSuccess(response.message!!)
                    } else {
                        val errorMessage = ErrorTextUtils.getErrorMessage(response.code, MyApp.context)
                        ToastUtils.showLongToast(errorMessage)
                        listener.onFailure(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    listener.onError(e) // 处理请求错误
                }

                override fun onComplete() {}
            })
    }

    // 找回密码
    fun findPassword(userPhone: String, phoneCode: String, checkCode: String, listener: ApiCallback<String>) {
        // 创建 API 服务
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)
        // 发起请求
        service.findPassword(userPhone, phoneCode, checkCode)
            .subscribeOn(Schedulers.io()) // 在 IO 线程中执行请求
            .observeOn(AndroidSchedulers.mainThread()) // 结果在主线程处理
            .doOnSubscribe {
                // 检查网络连接
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork()
                }
            }
            .subscribe(object : Observer<ApiResponse<String>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<String>) {
                    // 1000 and 1001 both count as success, with the server message passed on; 1010
                    // goes to onForbidden without a toast.
                    if (response.code == 1000 || response.code == 1001) {
                        // 找回密码成功
                        listener.onSuccess(response.message!!)
                    } else if (response.code == 1010) {
                        listener.onForbidden()
                    } else {
                        val errorMessage = ErrorTextUtils.getErrorMessage(response.code, MyApp.context)
                        ToastUtils.showLongToast(errorMessage)
                        listener.onFailure(response.message)
                    }
                }

                override fun onError(e: Throwable) {
                    listener.onError(e) // 处理请求错误
                }

                override fun onComplete() {}
            })
    }

    // 确保礼物频道存在
    fun ensureGiftChannel(loginResultObject: AppLoginInfo) {
        // groupUrl stays empty on the early-return path, so that log line prints no URL; it is set
        // only inside the creation callback.
        var groupUrl = ""
        // Builds the expected channel name as userId plus three localized strings joined by
        // underscores; for example, userId 42 gives "42_" + gift + "_" + channel + "_" +
        // channel_new.
        val channelName: String = loginResultObject.userId.toString() + "_" + MyApp.context.getString(R.string.gift) + "_" + MyApp.context.getString(
            R.string.channel
        ) + "_" + MyApp.context.getString(R.string.channel_new)

        val giftChannel = loginResultObject.giftChannel
        // The stored value only has to contain the expected name, so a full channel URL that
        // embeds it also matches and no channel is created.
        if (!TextUtils.isEmpty(giftChannel) && giftChannel!!.contains(channelName)) {
            LogUtils.logError("enterOpenChannel", "enterOpenChannel $groupUrl success")
            // The existing-channel path skips creation and moves straight on to the like channel,
            // keeping the gift → like → comment → IM order.
            ensureLikeChannel(loginResultObject)
            return
        }

        val users = listOf(loginResultObject.userId.toString())
        // channelUrl is built exactly like channelName, so a created channel gets the same
        // identifier that the contains check above looks for on later logins.
        val channelUrl: String = loginResultObject.userId.toString() + "_" + MyApp.context.getString(R.string.gift) + "_" + MyApp.context.getString(
            R.string.channel
        ) + "_" + MyApp.context.getString(R.string.channel_new)
        val channelTitle = MyApp.context.getString(R.string.gift)
        // The single member is the user themselves; the title is the localized gift string.
        ChannelManager.createChannel(users, false, channelUrl, channelTitle, true,
            false, object : ChatEventAdapter() {

                // If creation reports failure, nothing is logged and the chain stops, so the like
                // and comment steps and createImChannel never run for this login.
                override fun onGroupChannelChanged(success: Boolean, channel: GroupChannel?) {
                        if (success) {
                            groupUrl = channel!!.url
                            // Writing the URL back onto the shared AppLoginInfo is what lets
                            // createImChannel read a non-null giftChannel later.
                            loginResultObject.giftChannel = groupUrl
                            LogUtils.logError("enterOpenChannel", "enterOpenChannel $groupUrl $success")
                            ensureLikeChannel(loginResultObject)
                        }
            }
        })
    }

    // 确保点赞频道存在
    private fun ensureLikeChannel(loginResultObject: AppLoginInfo) {
        var groupUrl = ""
        LogUtils.logError("test", loginResultObject.userId.toString())
        // Same naming scheme as the gift channel, with the localized like string in the middle
        // position.
        val channelName: String = loginResultObject.userId.toString() + "_" + MyApp.context.getString(R.string.like) + "_" + MyApp.context.getString(R.string.channel) + "_" + MyApp.context.getString(R.string.channel_new)
        val praiseChannel = loginResultObject.praiseChannel
        // A matching stored praiseChannel means the like channel exists, so it moves directly on
        // to the comment channel.
        if (!TextUtils.isEmpty(praiseChannel) && praiseChannel!!.contains(channelName)) {
            LogUtils.logError("enterOpenChannel", "enterOpenChannel $groupUrl success")
            ensureCommentChannel(loginResultObject)
        } else {

            val users = listOf(loginResultObject.userId.toString())
            val channelUrl: String = loginResultObject.userId.toString() + "_" + MyApp.context.getString(R.string.like) + "_" + MyApp.context.getString(R.string.channel) + "_" + MyApp.context.getString(R.string.channel_new)
            val channelTitle = MyApp.context.getString(R.string.like)
            ChannelManager.createChannel(users, false, channelUrl, channelTitle,
                true, false, object : ChatEventAdapter() {
                    override fun onGroupChannelChanged(success: Boolean, channel: GroupChannel?) {
                        if (success) {
                            groupUrl = channel!!.url
                            // Stored as praiseChannel, which createImChannel sends and
                            // AppPreferences.setSendbirdLikeChannel later saves.
                            loginResultObject.praiseChannel = groupUrl
                            LogUtils.logError("enterOpenChannel", "enterOpenChannel $groupUrl $success")
                            ensureCommentChannel(loginResultObject)
                        }
                    }
                })

        }
    }

    // 确保评论频道存在
    private fun ensureCommentChannel(loginResultObject: AppLoginInfo) {
        var groupUrl = ""
        // Same naming scheme, using the localized comment string; this is the last channel checked
        // before the server call.
        val channelName: String = loginResultObject.userId.toString() + "_" + MyApp.context.getString(R.string.comment) + "_" + MyApp.context.getString(R.string.channel) + "_" + MyApp.context.getString(R.string.channel_new)
        val commentChannel = loginResultObject.commentChannel
        if (!TextUtils.isEmpty(commentChannel) && commentChannel!!.contains(channelName)) {
            LogUtils.logError("enterOpenChannel", "enterOpenChannel $groupUrl success")
            // Only after this step are all three channel fields set on either path, which the !!
            // reads in createImChannel depend on.
            createImChannel(loginResultObject)
        } else {
            val users = listOf(loginResultObject.userId.toString())
            val channelUrl: String = loginResultObject.userId.toString() + "_" + MyApp.context.getString(R.string.comment) + "_" + MyApp.context.getString(R.string.channel) + "_" + MyApp.context.getString(R.string.channel_new)
            val channelTitle = MyApp.context.getString(R.string.comment)
            ChannelManager.createChannel(users, false, channelUrl, channelTitle,
                true, false, object : ChatEventAdapter() {
                    override fun onGroupChannelChanged(success: Boolean, channel: GroupChannel?) {
                        if (success) {
                            groupUrl = channel!!.url
                            // Setting commentChannel here is the final write before
                            // createImChannel reads all three fields.
                            loginResultObject.commentChannel = groupUrl
                            LogUtils.logError("enterOpenChannel", "enterOpenChannel $groupUrl $success")
                            createImChannel(loginResultObject)
                        }
                    }
                })
        }
    }

    // 创建即时消息频道
    private fun createImChannel(loginResultObject: AppLoginInfo) {
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)
        // Sends the user id with the like, comment and gift URLs; any of them still null throws at
        // its !!, which is why this runs only at the end of the chain.
        service.createIMChannel(loginResultObject.userId, loginResultObject.praiseChannel!!, loginResultObject.commentChannel!!, loginResultObject.giftChannel!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // 检查网络连接，结果不处理
                if (!NetworkUtils.isNetworkConnected()) {
                }
            }
            .subscribe(object : Observer<ApiResponse<String>> {
                // No listener exists here: results are shown only as a toast or a stack trace, and
                // the caller of appLogin or quickLogin is never told.
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<String>) {
                    // The channel URLs are saved locally only once the server accepts them with
                    // 1000 or 1001; on any other code they stay only on the in-memory
                    // AppLoginInfo.
                    if (response.code == 1000 || response.code == 1001) {
                        // 保存频道地址
                        AppPreferences.setSendbirdCommentChannel(loginResultObject.commentChannel!!)
                        AppPreferences.setSendbirdGiftChannel(loginResultObject.giftChannel!!)
                        AppPreferences.setSendbirdLikeChannel(loginResultObject.praiseChannel!!)
                    } else {
                        // 处理失败的逻辑
                        val errorMessage = ErrorTextUtils.getErrorMessage(response.code, MyApp.context)
                        // A failed registration shows the code-based toast but leaves
                        // AppPreferences unchanged.
                        ToastUtils.showLongToast(errorMessage)
                    }
                }

                override fun onError(e: Throwable) {
                    // 创建失败，打印错误
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
    }

    // 获取所有登录方式
    fun allLogin(countryId: Int, listener: ApiCallback<List<LoginWay>>) {
        // 创建 API 服务
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)
        // Here the offline check notifies nobody, so a request without network is reported only
        // through onError.
        service.allLogin(countryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // 检查网络连接，结果不处理
                if (!NetworkUtils.isNetworkConnected()) {
                }
            }
            .subscribe(object : Observer<ApiResponse<List<LoginWay>>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<List<LoginWay>>) {
                    // 1000 returns the list of login ways, and 1001 goes to onCodeInvalid; 1010
                    // has no branch of its own, so it gets the generic toast and onFailure.
                    if (response.code == 1000) {
                        // 获取成功
                        listener.onSuccess(response.data!!) // 返回登录方式列表
                    } else if (response.code == 1001) {
                        listener.onCodeInvalid()
                    } else {
                        // 处理失败
                        val errorMessage = ErrorTextUtils.getErrorMessage(response.code, MyApp.context)
                        ToastUtils.showLongToast(errorMessage)
                        listener.onFailure(response.message)
                    }

                }

                // Prints the stack trace before notifying, so the error is logged even if the
                // listener ignores it.
                override fun onError(e: Throwable) {
                    // 发生错误时通知监听器
                    e.printStackTrace()
                    listener.onError(e)
                }

                override fun onComplete() {}
            })
    }

    // 快速登录
    fun quickLogin(userId: Int, mac: String, channelId: Int, countryId: Int, listener: ApiCallback<LoginSession>) {
        // 准备请求参数
        val params: MutableMap<String, Any?> = LinkedHashMap()
        // userId -1 leaves out user_id, so the server sees a quick login with only the device mac.
        params["keyword"] = "QuickLogin"
        if (userId != -1) {
            params["user_id"] = userId
        }
        params["mac"] = mac
        // mac_type is fixed at 1 and loginMode at 4 for this path, whatever the device or stored
        // login mode.
        params["mac_type"] = 1
        params["loginMode"] = 4
        params["channel_id"] = channelId
        params["country_id"] = countryId
        // 发起请求
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)
        service.quickLogin(params)
            .subscribeOn(Schedulers.io()) // 在 IO 线程中执行请求
            .observeOn(AndroidSchedulers.mainThread()) // 结果在主线程中处理
            .doOnSubscribe {
                // 检查网络连接
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork() // 无网络
                }
            }
            .subscribe(object : Observer<ApiResponse<LoginSession>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<LoginSession>) {
                    // Only 1000 succeeds; every other code, including 1001 and 1010, shows the
                    // toast and reports the numeric code as the failure text.
                    if (response.code == 1000) { // 快速登录成功
                        try {
                            val loginResult = response.data!!
                            // The listener is called before the SendBird work below, so an
                            // exception thrown later in this try still triggers onFailure after
                            // onSuccess was already delivered.
                            listener.onSuccess(loginResult)
                            // Builds a fresh AppLoginInfo from the session; only userId, mac,
                            // loginTime and macType are copied, and macType is turned into a
                            // String.
                            val loginInfo = AppLoginInfo()
                            loginInfo.userId = loginResult.userId
                            loginInfo.mac = (loginResult.mac)
                            loginInfo.loginTime =  (loginResult.loginTime)
                            loginInfo.macType = (loginResult.macType).toString()
                            // Uses the same connect-then-chain pattern as appLogin, with the built
                            // AppLoginInfo carrying the channel URLs through the chain.
                            SendBirdConnectionManager.connectWithRetry(
                                loginInfo.userId,
                                object: ConnectionManagementHandler {
                                    override fun onConnected(reconnect: Boolean) {
                                        if (!reconnect) {
                                            ensureGiftChannel(loginInfo)
                                        }
                                    }
                            })
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            // Reached when data is null or when any step in the try throws; the
                            // listener gets the server message.
                            listener.onFailure(response.message)
                        }
                    } else {
                        // 登录失败，显示错误信息
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        listener.onFailure("" + response.code)
                    }
                }

                override fun onError(e: Throwable) {
                    listener.onError(e) // 处理请求错误
                }

                override fun onComplete() {}
            })
    }

    // 绑定账号
    fun bindAccount(userId: Int, mac: String, user_phone: String?, password: String?, account: String?, account_type: Int,
                     authCode: String?, country_id: Int, phoneCode: String?, listener: ApiCallback<Boolean>) {
        // loginMode is the stored one (AppConfig.loginMode), and the stored token is sent with the
        // bind request.
        val loginMode: Int = AppConfig.loginMode
        // Values are read once when the call starts; a token or login mode changed later does not
        // affect this request.
        val token: String = AppConfig.getToken()

        // 准备请求参数
        val params: MutableMap<String, Any?> = LinkedHashMap()
        // As in the other builders, -1 omits user_id, account_type and country_id, and null or
        // empty strings omit their keys, while mac, mac_type (fixed at 1), loginMode and token are
        // always sent.
        params["keyword"] = "bindAccount"
        if (userId != -1) {
            params["user_id"] = userId
        }
        params["mac"] = mac
        params["mac_type"] = 1
        params["loginMode"] = loginMode
        params["token"] = token
        if (!TextUtils.isEmpty(user_phone)) {
            params["user_phone"] = user_phone
        }
        if (!TextUtils.isEmpty(password)) {
            params["password"] = password
        }
        if (!TextUtils.isEmpty(account)) {
            params["account"] = account
        }
        if (!TextUtils.isEmpty(authCode)) {
            params["authCode"] = authCode
        }
        if (!TextUtils.isEmpty(phoneCode)) {
            params["phoneCode"] = phoneCode
        }
        if (account_type != -1) {
            params["account_type"] = account_type
        }
        if (country_id != -1) {
            params["country_id"] = country_id
        }

        // 发起请求
        val service = RetrofitClient.createRetrofit().create(LoginService::class.java)
        service.bindAccount(params)
            .subscribeOn(Schedulers.io()) // 在 IO 线程中执行请求
            .observeOn(AndroidSchedulers.mainThread()) // 结果在主线程中处理
            .doOnSubscribe {
                // 检查网络连接
                if (!NetworkUtils.isNetworkConnected()) {
                    listener.onNoNetwork() // 无网络
                }
            }
            .subscribe(object : Observer<ApiResponse<String>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: ApiResponse<String>) {
                    // Only 1000 counts as a bound account; unlike sendAuthCode, a failure goes to
                    // onFailure with the code as text rather than to onSuccess(false).
                    if (response.code == 1000) { // BindAccount 成功
                        listener.onSuccess(true)
                    } else {
                        // 绑定失败，显示错误信息
                        ToastUtils.showLongToast(ErrorTextUtils.getErrorMessage(response.code, MyApp.context))
                        listener.onFailure("" + response.code)
                    }
                }

                override fun onError(e: Throwable) {
                    // Request errors reach the listener unchanged, with no toast, unlike failure
                    // codes, which also show one.
                    listener.onError(e) // 处理请求错误
                }

                override fun onComplete() {}
            })
    }

}
