/*
 * MeRepository is a stateless singleton that sends the account-area network requests (own videos,
 * profile, logout, withdrawals, bank cards, hobbies and character types, payment, price and VIP
 * lists, collections, watch history and blacklist) through a MeService built from RetrofitClient
 * on every call. Each public method that sends a request reads the session values it needs at call
 * time, mostly from AppConfig. It then runs the call on the io scheduler and delivers the result
 * on the Android main thread. A Consumer checks connectivity when the chain is subscribed, and a
 * matching Observer maps the reply's code onto the ApiCallback, showing a toast for codes it
 * treats as errors.
 */
package com.caldatia.funny.caldatia.module.me.api

import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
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
import com.caldatia.funny.caldatia.module.me.interfaces.MeService
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.RetrofitClient
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.ErrorTextUtils
import com.caldatia.funny.caldatia.utils.NetworkUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object MeRepository {

    /**
     * 个人中心视频列表
     */
    fun getMyVideoList(page: Int, pageSize: Int, listener: ApiCallback<List<MyVideoObject>>) {
        // The four session values are read from AppConfig on each call, so a request always
        // carries whatever user, token, login mode and mac are current at the moment this method
        // runs.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // A fresh MeService is created on every call, with no cached instance.
        // MyVideoSubscribeConsumer runs its connectivity check when subscribe is called.
        // MyVideoObserver then splits the reply into onSuccess with the list, onEmpty, or a toast
        // followed by onFailure.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .getMyVideo(userId, token, loginMode, macAddress, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(MyVideoSubscribeConsumer(listener))
            .subscribe(MyVideoObserver(listener))
    }

    /**
     * 删除自己的视频
     */
    fun deleteMyVideo(
        userId: Int,
        token: String,
        loginMode: Int,
        mac: String,
        videoId: Int,
        listener: ApiCallback<Boolean>
    ) {
        // Unlike most methods here, the caller supplies userId, token, loginMode and mac, so this
        // request can carry values that differ from AppConfig's current session.
        // DeleteVideoObserver reports a non-1000 code as onSuccess(false) rather than onFailure,
        // so callers learn of failure through the Boolean.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .deleteMyVideo(userId, token, loginMode, mac, videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(DeleteVideoSubscribeConsumer(listener))
            .subscribe(DeleteVideoObserver(listener))
    }

    /**
     * 修改个人信息
     */
    fun updateUserInfo(
        userName: String?,
        userAge: Int?,
        userSex: Int?,
        userHeight: Double?,
        userWeight: Double?,
        makeFriendsGoal: String?,
        listener: ApiCallback<Boolean>
    ) {
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // A map is used so that only the fields the caller supplies are sent. The keyword and the
        // four session values are always present. For example, passing only a user name sends
        // keyword, userId, token, loginMode, mac and userName, six keys in all.
        val query = mutableMapOf<String, Any>()
        query["keyword"] = "updateUserInfo"
        query["userId"] = userId
        query["token"] = token
        query["loginMode"] = loginMode
        query["mac"] = macAddress
        // Each optional field is added only when it is non-null. A null leaves its key out of the
        // map entirely rather than sending a null value.
        userName?.let { query["userName"] = userName }
        userAge?.let { query["userAge"] = userAge }
        userSex?.let { query["userSex"] = userSex }
        userHeight?.let { query["userHeight"] = userHeight }
        userWeight?.let { query["userWeight"] = userWeight }
        makeFriendsGoal?.let { query["makeFriendsGoal"] = makeFriendsGoal }

        // The reply is handled by UpdateUserObserver, which only looks at the code: 1000 gives
        // onSuccess(true), and anything else gives a toast and onFailure with the server message.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .updateUserInfo(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(UpdateUserSubscribeConsumer(listener))
            .subscribe(UpdateUserObserver(listener))
    }

    /**
     * 获取个人中心数据
     */
    fun getPersonInfo(listener: ApiCallback<UserProfile>) {
        // This is the one method that takes the user id from AppPreferences instead of
        // AppConfig.userId; token, mac and login mode still come from AppConfig.
        val userId = AppPreferences.getUserId(MyApp.context)
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // A stored id of -1 ends the method before any request is built, and the listener gets no
        // callback of any kind, not even onNoNetwork.
        if (userId == -1) {
            return
        }

        // PersonInfoObserver has no 1001 branch, so every code except 1000 produces a toast and
        // onFailure.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .personInfo(userId, token, loginMode, macAddress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(PersonInfoSubscribeConsumer(listener))
            .subscribe(PersonInfoObserver(listener))
    }

    /**
     * 退出应用
     */
    fun appLoginOut(listener: ApiCallback<Boolean>) {
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // The fourth argument is the constant 2 rather than a value read above. LoginOutObserver
        // turns any code other than 1000 into a toast plus onSuccess(false), so the listener's
        // Boolean is the only success signal.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .appLoginOut(userId, token, loginMode, 2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(LoginOutSubscribeConsumer(listener))
            .subscribe(LoginOutObserver(listener))
    }

    /**
     * 获取提现页面数据
     */
    fun extractScore(listener: ApiCallback<ScoreSummary>) {
        // This request carries only the user id, with no token, login mode or mac. The same holds
        // for the bank card, withdrawal, history, collection and blacklist calls below.
        val userId = AppConfig.userId

        // ExtractScoreObserver passes the ScoreSummary to onSuccess on 1000 and calls onEmpty
        // without a toast on 1001. Any other code produces a toast and onFailure.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .extractScore(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(ExtractScoreSubscribeConsumer(listener))
            .subscribe(ExtractScoreObserver(listener))
    }

    /**
     * 获取绑定银行卡状态
     */
    fun hasBindBlank(blankType: Int, listener: ApiCallback<BankCard>) {
        val userId = AppConfig.userId

        // blankType is forwarded unchanged next to the user id. BindBlankStatusObserver gives code
        // 1001 its own onEmpty callback, separate from the failure path.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .hasBindBlank(userId, blankType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(BindBlankStatusSubscribeConsumer(listener))
            .subscribe(BindBlankStatusObserver(listener))
    }

    /**
     * 绑定银行卡
     */
    fun bindBlank(
        blank_account: String,
        blankType: Int,
        countryId: Int,
        ibanOrexp: String?,
        csc: String?,
        listener: ApiCallback<Boolean>
    ) {
        val userId = AppConfig.userId

        // These keys are snake_case (user_id, blank_type, country_id), unlike the camelCase keys
        // in updateUserInfo. The spelling written here is exactly what gets sent.
        val query = mutableMapOf<String, Any>()
        query["keyword"] = "bindBlank"
        query["user_id"] = userId
        query["blank_account"] = blank_account
        query["blank_type"] = blankType
        query["country_id"] = countryId
        // The ibanOrexp argument is sent under the key expire_time, and only when it is non-null;
        // csc is likewise omitted when null. So a call with both null sends exactly five keys:
        // keyword, user_id, blank_account, blank_type and country_id.
        ibanOrexp?.let { query["expire_time"] = it }
        csc?.let { query["csc"] = csc }

        // BindBlankObserver ignores the reply payload: 1000 gives onSuccess(true), and every other
        // code gives a toast and onFailure with the message.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .bindBlank(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(BindBlankSubscribeConsumer(listener))
            .subscribe(BindBlankObserver(listener))
    }

    /**
     * 申请提现
     */
    fun applyCash(blankType: Int, blank_account: String, total_money: String, listener: ApiCallback<Boolean>) {
        // total_money is passed through as the caller's string with no parsing or checking here.
        // ApplyCashObserver reports every non-1000 code as onSuccess(false) after a toast.
        val userId = AppConfig.userId

        RetrofitClient.createRetrofit().create(MeService::class.java)
            .applyCash(userId, blankType, blank_account, total_money)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(ApplyCashSubscribeConsumer(listener))
            .subscribe(ApplyCashObserver(listener))
    }

    /**
     * 提现历史记录
     */
    fun getApplyCashHistory(
        page: Int,
        pageSize: Int,
        listener: ApiCallback<List<WithdrawRecord>>
    ) {
        // page and pageSize are forwarded as given, with no range check in this method.
        // CashHistoryObserver sends code 1001 to onEmpty, separate from the failure path.
        val userId = AppConfig.userId

        RetrofitClient.createRetrofit().create(MeService::class.java)
            .applyCashHistory(userId, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(CashHistorySubscribeConsumer(listener))
            .subscribe(CashHistoryObserver(listener))
    }

    /**
     * 获取所有兴趣爱好
     */
    fun getAllUserHobby(listener: ApiCallback<List<SelectTypeContent>>) {
        // getAllUserHobby and getAllCharacterType build the same request shape with the same four
        // session values, differing only in the service method and in the consumer and observer
        // pair they attach.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // HobbyObserver delivers the list on 1000 and calls onEmpty on 1001. Any other code
        // produces a toast and onFailure.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .findAllUserHobby(userId, token, loginMode, macAddress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(HobbySubscribeConsumer(listener))
            .subscribe(HobbyObserver(listener))
    }

    /**
     * 获取所有性格类型
     */
    fun getAllCharacterType(listener: ApiCallback<List<SelectTypeContent>>) {
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // CharacterTypeObserver has the same three-way split as HobbyObserver: onSuccess with the
        // list, onEmpty on 1001, or a toast and onFailure.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .findAllCharacterType(userId, token, loginMode, macAddress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(CharacterTypeSubscribeConsumer(listener))
            .subscribe(CharacterTypeObserver(listener))
    }

    /**
     * 保存性格-兴趣选择
     */
    fun saveMyType(type_id: String, belongId: Int, listener: ApiCallback<Boolean>) {
        // type_id is a String and is sent as is together with belongId, so any joining of several
        // ids into one string is done by the caller.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // SaveTypeObserver calls onSuccess(false) both for code 1001, with no toast, and for any
        // other non-1000 code, after a toast. The Boolean alone does not tell those two cases
        // apart.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .saveMyType(userId, token, loginMode, macAddress, type_id, belongId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(SaveTypeSubscribeConsumer(listener))
            .subscribe(SaveTypeObserver(listener))
    }

    /**
     * 保存id
     */
    fun saveInterest(hobby_id: String, listener: ApiCallback<Boolean>) {
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        // InterestObserver handles the reply exactly like SaveTypeObserver: true only on 1000,
        // false on everything else, with a toast shown only for codes other than 1001.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .saveInterest(userId, token, loginMode, macAddress, hobby_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(InterestSubscribeConsumer(listener))
            .subscribe(InterestObserver(listener))
    }

    /**
     * 支付
     */
    fun payByCodaPay(
        channelId: Int,
        title: String,
        money: Double,
        pay_total: String,
        type: Int,
        listener: ApiCallback<OrderResult>
    ) {
        // Both numeric codes must be known before paying. true reads the country code and false
        // reads the currency code.
        val countryId = AppPreferences.getCountryNumericCode(true)
        val currencyId = AppPreferences.getCountryNumericCode(false)
        // If either code is -1, the payment stops here with a long toast from string resources,
        // and the listener receives no callback. A caller waiting for onSuccess or onFailure gets
        // neither in this case.
        if (countryId == -1 || currencyId == -1) {
            val errorTips = MyApp.context.getString(R.string.this_country_not_use_codapay)
            ToastUtils.showLongToast(errorTips)
            return
        }

        // AppConfig.channelId is distinct from the channelId parameter. The parameter is sent as
        // the third argument, and this value as the ninth, under the local name channelCode.
        val userId = AppConfig.userId
        val channelCode = AppConfig.channelId

        // currencyId is converted to a string by the template while countryId stays an Int, and
        // the constant 2 is the eighth argument. The arguments are positional and include several
        // Ints, so a reorder could still compile while sending values under the wrong parameters.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .mycodapay(
                countryId,
                "$currencyId",
                channelId,
                title,
                money,
                pay_total,
                userId,
                2,
                channelCode,
                type
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(CodaPaySubscribeConsumer(listener))
            .subscribe(CodaPayObserver(listener))
    }

    /**
     * 获取价格列表
     */
    fun getLivePrice(listener: ApiCallback<List<LiveOption>>) {
        // No user or session value is sent for the price list. LivePriceObserver treats every code
        // other than 1000, including 1001, as an error with a toast and onFailure.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .getLivePrice()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(LivePriceSubscribeConsumer(listener))
            .subscribe(LivePriceObserver(listener))
    }

    /**
     * 我的收藏数据
     */
    fun getCollectionList(
        page: Int,
        pageSize: Int,
        listener: ApiCallback<List<WatchHistoryObject>>
    ) {
        // CollectionListObserver has no 1001 branch, so any code other than 1000 produces a toast
        // and onFailure rather than onEmpty.
        val userId = AppConfig.userId

        RetrofitClient.createRetrofit().create(MeService::class.java)
            .collectionList(userId, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(CollectionListSubscribeConsumer(listener))
            .subscribe(CollectionListObserver(listener))
    }

    /**
     * 观看历史数据
     */
    fun getWatchHistory(
        page: Int,
        pageSize: Int,
        listener: ApiCallback<List<WatchHistoryObject>>
    ) {
        // Watch history reuses CollectionListSubscribeConsumer and CollectionListObserver, since
        // both requests return List<WatchHistoryObject>. A change to either class affects both
        // requests. Unlike getCollectionList, this request also sends token, login mode and mac.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .getVideoWatchHistory(AppConfig.userId, AppConfig.getToken(), AppConfig.loginMode, AppConfig.getMac(), page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(CollectionListSubscribeConsumer(listener))
            .subscribe(CollectionListObserver(listener))
    }

    /**
     * 我的黑名单数据
     */
    fun getBlackList(
        page: Int,
        pageSize: Int,
        listener: ApiCallback<List<UserInfo>>
    ) {
        val userId = AppConfig.userId

        // BlackListObserver delivers the UserInfo list on 1000 and treats every other code as a
        // toast plus onFailure.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .blackList(userId, page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(BlackListSubscribeConsumer(listener))
            .subscribe(BlackListObserver(listener))
    }

    /**
     * 获取VIP商品列表
     */
    fun getVipGoods(
        listener: ApiCallback<List<ServiceItem>>
    ) {
        // The country id is read from AppPreferences on every call, so a change there applies to the
        // next request.
        val countryId = AppPreferences.getCountryId()

        // VipGoodsObserver passes the ServiceItem list to onSuccess on 1000. Any other code gives
        // a toast and onFailure.
        RetrofitClient.createRetrofit().create(MeService::class.java)
            .vipGoods(countryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(VipGoodsSubscribeConsumer(listener))
            .subscribe(VipGoodsObserver(listener))
    }

    /**
     * 各种订阅接口
     */
    private class LoginOutSubscribeConsumer(private val listener: ApiCallback<Boolean>) :
        Consumer<Disposable> {

        /**
         * doOnSubscribe calls accept once per subscription, when the chain is subscribed and
         * before any reply can arrive. Here it only delegates to handleSubscribe.
         */
        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            // Connectivity is checked only at subscription time. With no network, onNoNetwork is
            // called but the Disposable is not touched, so the request still goes ahead and the
            // observer can afterwards receive onError as well.
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * This consumer and each one below have the same body as LoginOutSubscribeConsumer. They
     * differ only in the listener's type parameter, which matches the result type of the request
     * they are attached to.
     */
    private class PersonInfoSubscribeConsumer(private val listener: ApiCallback<UserProfile>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same subscribe-time connectivity check, for updateUserInfo's Boolean listener.
     */
    private class UpdateUserSubscribeConsumer(private val listener: ApiCallback<Boolean>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, used by deleteMyVideo.
     */
    private class DeleteVideoSubscribeConsumer(private val listener: ApiCallback<Boolean>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the paged own-video list.
     */
    private class MyVideoSubscribeConsumer(private val listener: ApiCallback<List<MyVideoObject>>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the withdrawal summary request.
     */
    private class ExtractScoreSubscribeConsumer(private val listener: ApiCallback<ScoreSummary>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the bank card status request.
     */
    private class BindBlankStatusSubscribeConsumer(private val listener: ApiCallback<BankCard>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for bindBlank.
     */
    private class BindBlankSubscribeConsumer(private val listener: ApiCallback<Boolean>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for applyCash.
     */
    private class ApplyCashSubscribeConsumer(private val listener: ApiCallback<Boolean>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the withdrawal history pages.
     */
    private class CashHistorySubscribeConsumer(
        private val listener: ApiCallback<List<WithdrawRecord>>
    ) : Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the hobby list.
     */
    private class HobbySubscribeConsumer(private val listener: ApiCallback<List<SelectTypeContent>>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the character type list.
     */
    private class CharacterTypeSubscribeConsumer(private val listener: ApiCallback<List<SelectTypeContent>>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for saveMyType.
     */
    private class SaveTypeSubscribeConsumer(private val listener: ApiCallback<Boolean>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for saveInterest.
     */
    private class InterestSubscribeConsumer(private val listener: ApiCallback<Boolean>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the payment request; it runs only if payByCodaPay got past its
     * country and currency check.
     */
    private class CodaPaySubscribeConsumer(private val listener: ApiCallback<OrderResult>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the price list.
     */
    private class LivePriceSubscribeConsumer(private val listener: ApiCallback<List<LiveOption>>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Shared by getCollectionList and getWatchHistory, because both listeners take
     * List<WatchHistoryObject>.
     */
    private class CollectionListSubscribeConsumer(private val listener: ApiCallback<List<WatchHistoryObject>>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the blacklist pages.
     */
    private class BlackListSubscribeConsumer(private val listener: ApiCallback<List<UserInfo>>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * Same connectivity check, for the VIP goods list.
     */
    private class VipGoodsSubscribeConsumer(private val listener: ApiCallback<List<ServiceItem>>) :
        Consumer<Disposable> {

        override fun accept(t: Disposable) {
            handleSubscribe(t)
        }

        private fun handleSubscribe(d: Disposable) {
            if (!NetworkUtils.isNetworkConnected()) {
                listener.onNoNetwork()
            }
        }
    }

    /**
     * 各种观察者
     */
    class LoginOutObserver(private val listener: ApiCallback<Boolean>) : Observer<Any> {

        /**
         * The Disposable given here is not stored, so nothing in this object can cancel a request
         * once it has started.
         */
        override fun onSubscribe(t: Disposable) {
        }

        /**
         * The chain emits Any, so the reply is cast here. Generic arguments are erased, so the
         * cast checks only that t is an ApiResponse, not the type of its payload.
         */
        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<Boolean>)
        }

        /**
         * Errors from the request chain arrive here instead of at handleResponse. They go straight
         * to listener.onError, with no toast.
         */
        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        /**
         * Only code 1000 leads to onSuccess(true). Every other code, 1001 included, ends in
         * onSuccess(false), so this listener's onFailure is never called from this class.
         */
        private fun handleResponse(response: ApiResponse<Boolean>) {
            if (response.code == 1000) {
                listener.onSuccess(true)
            } else {
                // The toast text comes from the code alone; response.message is not used on
                // this path. The toast is shown before the listener runs.
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onSuccess(false)
            }
        }
    }

    class PersonInfoObserver(private val listener: ApiCallback<UserProfile>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<UserProfile>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<UserProfile>) {
            if (response.code == 1000) {
                // On code 1000, data is asserted non-null with !!. A 1000 reply without data
                // therefore throws a NullPointerException inside onNext instead of reaching the
                // listener, and the other observers that use data!! behave the same way.
                listener.onSuccess(response.data!!)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                // The toast text is derived from the code, while onFailure receives the server's
                // message, so the two texts can differ.
                listener.onFailure(response.message)
            }
        }
    }

    class UpdateUserObserver(private val listener: ApiCallback<Boolean>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            // The payload is cast as String and never read; only the code matters to this
            // observer.
            handleResponse(t as ApiResponse<String>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<String>) {
            if (response.code == 1000) {
                listener.onSuccess(true)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                // Failure goes to onFailure here, whereas the delete and logout observers report
                // failure through onSuccess(false).
                listener.onFailure(response.message)
            }
        }
    }

    class DeleteVideoObserver(private val listener: ApiCallback<Boolean>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<String>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<String>) {
            // A successful delete reports true without reading the payload, which is cast as
            // String only to satisfy the type.
            if (response.code == 1000) {
                listener.onSuccess(true)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onSuccess(false)
            }
        }
    }

    class MyVideoObserver(private val listener: ApiCallback<List<MyVideoObject>>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<List<MyVideoObject>>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        /**
         * There are three outcomes: code 1000 gives onSuccess with the list, 1001 gives onEmpty
         * with no toast, and any other code gives a toast then onFailure. For example, a reply
         * with code 1001 for page 3 results in a single onEmpty call and nothing else.
         */
        private fun handleResponse(response: ApiResponse<List<MyVideoObject>>) {
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else if (response.code == 1001) {
                listener.onEmpty()
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class ExtractScoreObserver(private val listener: ApiCallback<ScoreSummary>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<ScoreSummary>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<ScoreSummary>) {
            // Same three-way split as MyVideoObserver, with a ScoreSummary payload.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else if (response.code == 1001) {
                listener.onEmpty()
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class BindBlankStatusObserver(private val listener: ApiCallback<BankCard>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<BankCard>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<BankCard>) {
            // Code 1001 reaches onEmpty without a toast, so the caller can show its own message
            // for that case.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else if (response.code == 1001) {
                listener.onEmpty()
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class BindBlankObserver(private val listener: ApiCallback<Boolean>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<String>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<String>) {
            // Only the code is checked; the String payload is ignored.
            if (response.code == 1000) {
                listener.onSuccess(true)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class ApplyCashObserver(private val listener: ApiCallback<Boolean>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<String>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<String>) {
            // Like DeleteVideoObserver, failure is signalled by onSuccess(false) after the toast,
            // never by onFailure.
            if (response.code == 1000) {
                listener.onSuccess(true)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onSuccess(false)
            }
        }
    }

    class CashHistoryObserver(private val listener: ApiCallback<List<WithdrawRecord>>) :
        Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<List<WithdrawRecord>>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<List<WithdrawRecord>>) {
            // Same split as MyVideoObserver: list on 1000, onEmpty on 1001, toast and onFailure
            // otherwise.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else if (response.code == 1001) {
                listener.onEmpty()
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class InterestObserver(private val listener: ApiCallback<Boolean>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<Boolean>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<Boolean>) {
            // Code 1001 gives onSuccess(false) silently, and any other non-1000 code gives a toast
            // then onSuccess(false). So false alone does not say whether a toast was shown.
            if (response.code == 1000) {
                listener.onSuccess(true)
            } else if (response.code == 1001) {
                listener.onSuccess(false)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onSuccess(false)
            }
        }
    }

    class SaveTypeObserver(private val listener: ApiCallback<Boolean>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<Boolean>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<Boolean>) {
            // Behaves exactly like InterestObserver: true only on 1000.
            if (response.code == 1000) {
                listener.onSuccess(true)
            } else if (response.code == 1001) {
                listener.onSuccess(false)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onSuccess(false)
            }
        }
    }

    class CharacterTypeObserver(private val listener: ApiCallback<List<SelectTypeContent>>) :
        Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<List<SelectTypeContent>>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<List<SelectTypeContent>>) {
            // Same split as HobbyObserver; the two share a listener type and response handling.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else if (response.code == 1001) {
                listener.onEmpty()
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class HobbyObserver(private val listener: ApiCallback<List<SelectTypeContent>>) :
        Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<List<SelectTypeContent>>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<List<SelectTypeContent>>) {
            // 1000 delivers the list, 1001 calls onEmpty, and every other code shows a toast
            // before onFailure.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else if (response.code == 1001) {
                listener.onEmpty()
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class CodaPayObserver(private val listener: ApiCallback<OrderResult>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<OrderResult>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<OrderResult>) {
            // The OrderResult is passed whole to onSuccess on 1000. No code is treated as empty,
            // so 1001 takes the error path.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class LivePriceObserver(private val listener: ApiCallback<List<LiveOption>>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<List<LiveOption>>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<List<LiveOption>>) {
            // There is no empty case; any code but 1000 is shown as an error toast.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class CollectionListObserver(private val listener: ApiCallback<List<WatchHistoryObject>>) :
        Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<List<WatchHistoryObject>>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<List<WatchHistoryObject>>) {
            // Used for both collection and watch history replies, so a change to this handling
            // alters both.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class BlackListObserver(private val listener: ApiCallback<List<UserInfo>>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<List<UserInfo>>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<List<UserInfo>>) {
            // Any code other than 1000 gives a toast and onFailure with the message.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }

    class VipGoodsObserver(private val listener: ApiCallback<List<ServiceItem>>) : Observer<Any> {

        override fun onSubscribe(t: Disposable) {
        }

        override fun onNext(t: Any) {
            handleResponse(t as ApiResponse<List<ServiceItem>>)
        }

        override fun onError(e: Throwable) {
            listener.onError(e)
        }

        override fun onComplete() {
        }

        private fun handleResponse(response: ApiResponse<List<ServiceItem>>) {
            // Same two-way split as BlackListObserver, with a ServiceItem list payload.
            if (response.code == 1000) {
                listener.onSuccess(response.data!!)
            } else {
                ToastUtils.showLongToast(
                    ErrorTextUtils.getErrorMessage(
                        response.code,
                        MyApp.context
                    )
                )
                listener.onFailure(response.message)
            }
        }
    }
}
