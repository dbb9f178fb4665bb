/*
 * Runs one in-app purchase for an activity. Callers pick a coin pack or VIP item and a pay method,
 * then call pay(). Method 7 creates a CodaPay order and opens its web page; other methods create a
 * server order and then start Google Play (1) or PayPal (2). The host activity must forward
 * onActivityResult here, where a PayPal confirmation is checked with the server before the
 * PayListener hears success or failure. Users with an account but no bound phone get a warning
 * dialog instead of an order, and closing that dialog re-arms a three-minute reminder that
 * release() stops.
 */
package com.caldatia.funny.caldatia.utils.PayUtils

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.common.WebActivity
import com.caldatia.funny.caldatia.module.live.activity.UserPreviewActivity
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.login.activity.LoginActivity
import com.caldatia.funny.caldatia.module.login.activity.RegisterActivity
import com.caldatia.funny.caldatia.module.me.activity.AccountActivity
import com.caldatia.funny.caldatia.module.me.adapter.PayMethodAdapter
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.OrderResult
import com.caldatia.funny.caldatia.module.me.bean.ServiceItem
import com.caldatia.funny.caldatia.module.pays.dialog.RechargeDialog
import com.caldatia.funny.caldatia.module.pays.model.Goods
import com.caldatia.funny.caldatia.module.pays.model.PayOrder
import com.caldatia.funny.caldatia.module.pays.model.PayWay
import com.caldatia.funny.caldatia.module.pays.payment.PayPalLauncher
import com.caldatia.funny.caldatia.module.pays.payment.PaysRepository
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.utils.PayUtils.GooglePayUtil.GooglePayManager
import com.caldatia.funny.caldatia.utils.RxTimerUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import com.paypal.android.sdk.payments.PaymentConfirmation
import com.tendcloud.tenddata.TCAgent
import org.json.JSONException

/**
 * The same instance must receive the activity's onActivityResult, because it holds the order and
 * the Google Play helper that the results refer to.
 */
class PayUtils(val activity: Activity) {
    /**
     * Null until the first Google Play order; onActivityResult and release skip it while it is
     * null.
     */
    private var iabUtil: GooglePayManager? = null
    /**
     * Both selections can be set at once: pay() lets the VIP item's id win, while the analytics
     * events in verifyPayment and onActivityResult prefer the coin pack.
     */
    private var selectedGood: Goods? = null
    private var selectedVipGood: ServiceItem? = null
    /**
     * Set from a successful createPayOrder; startPayment does nothing while it is null, and PayPal
     * takes its price and order id.
     */
    private var orderObject: PayOrder? = null
    /**
     * setPayListener must run before an order succeeds or a result arrives, or reading this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: PayListener
    /**
     * Stops a second phone-binding warning from opening while one is on screen; the dialog's
     * answer clears it.
     */
    private var accountAlertShown: Boolean = false
    /**
     * -1 means none chosen; pay() treats 7 as CodaPay, and startPayment treats 1 as Google Play
     * and 2 as PayPal.
     */
    private var payMethod: Int = -1
    /**
     * Sent with each order; whichever selection setter ran last decides it.
     */
    private var payType = 1//支付类型：1=美元商品购买，2=vip购买
    val countdownTimer = RxTimerUtils()
    fun setSelectedGood(good: Goods) {
        this.selectedGood = good
        this.payType = 1
    }

    fun setSelectedVipGood(good: ServiceItem) {
        this.selectedVipGood = good
        payType = 2
    }

    fun setPayMethod(method: Int) {
        this.payMethod = method
    }

    fun setPayListener(listener: PayListener) {
        this.listener = listener
    }


    /**
     * The checks run in this order: a phone-less account gets the warning and no order, and then a
     * pay method must be chosen.
     */
    fun pay() {
        //账号未绑定手机
        if (AppPreferences.getUserId(MyApp.context) != -1 && TextUtils.isEmpty(AppPreferences.getUserPhone(activity))) {
            showAccountNotSafeDialog()

            return
        }
        if (payMethod == -1) {
            ToastUtils.showLongToast(activity.getString(R.string.please_select_payment_method))
            return
        }

        // CodaPay takes the title and prices in the request itself, so they are gathered here; the
        // other methods send only the goods id.
        if (payMethod == 7) {//codapay的支付
            var id: Int = -1
            var title: String = ""
            var price: Double = 0.0
            var totalPrice: String = ""
            selectedGood?.run {
                id = this.id
                title = this.title
                price = this.goodsPrice
                totalPrice = this.totalPrice
            }
            // A VIP item, if set, overwrites the coin pack fields gathered above.
            selectedVipGood?.run {
                id = this.id
                title = this.title
                price = this.price.toDouble()
                // Example: with a price of 9.99, totalPrice is "9.99" followed by the country
                // currency code.
                totalPrice = this.price.toString() + AppPreferences.getCountryCurrencyCode(activity)

            }
            // With nothing selected, id stays -1 and createOrder returns without a message, unlike
            // createPayOrder, which shows a toast.
            createOrder(id, title, price, totalPrice)
        } else {
            var id = -1
            selectedGood?.run {
                id = this.id
            }
            selectedVipGood?.run {
                id = this.id
            }
            createPayOrder(id)
        }


    }

    /**
     * Creates the server order and starts the chosen flow from onSuccess; on failure or error it
     * only dismisses the dialog and shows or prints the problem, and the listener is not told.
     */
    private fun createPayOrder(goodId: Int) {
        if (goodId == -1) {
            ToastUtils.showLongToast(activity.getString(R.string.please_select_the_amount_you_want_to_recharge_first))
            return
        }

        val buyDialog = DialogUtils.loadingDialog(activity, activity.getString(R.string.paying), false)
        buyDialog.show()
        // Every callback branch below dismisses buyDialog first, so the loading dialog never
        // outlives the request.
        PaysRepository.createOrder(goodId, payMethod, payType, object : ApiCallback<PayOrder>() {
            override fun onSuccess(dataResponse: PayOrder) {
                DialogUtils.dismissIfShowing(buyDialog)
                // Stored before startPayment, which reads it.
                this@PayUtils.orderObject = dataResponse
                // The Google Play helper is built for this order's goods id before startPayment
                // launches it.
                if (payMethod == 1) {
                    setupGooglePay(goodId)
                }
                // onStartPay fires for any method, but startPayment launches nothing for values
                // other than 1 and 2.
                listener.onStartPay()
                startPayment()
            }

            override fun onFailure(message: String?) {
                DialogUtils.dismissIfShowing(buyDialog)
                val failureText = activity.getString(R.string.order_creation_failed)
                ToastUtils.showLongToast(failureText)
            }

            override fun onError(t: Throwable) {
                DialogUtils.dismissIfShowing(buyDialog)
                t.printStackTrace()
            }

        })

    }

    companion object {
        val TAG = "PayUtils"
    }

    /**
     * Copies both fields into locals so the branches work on one fixed, non-null order.
     */
    private fun startPayment() {
        val orderObject = orderObject ?: return
        val payMethod = payMethod
        when (payMethod) {
            1 -> iabUtil?.launchPurchaseFlow()
            2 -> {
                Log.e("666", " mOrderObject!!.goods_price:" + orderObject.goodsPrice)
                // Request code 1001 is the one onActivityResult checks for the PayPal result; the
                // price comes from the server order and the currency from the country preference.
                PayPalLauncher.startPayment(
                    activity,
                    orderObject.goodsPrice,
                    AppPreferences.getCountryCurrencyType(activity),
                    orderObject.orderId,
                    1001
                )
            }
        }
    }

    /**
     * The recharge dialog that the gift dialogs' recharge hook opens: its confirm pays here with
     * the chosen method and coin pack.
     */
    fun showRechargeDialog() {
        val dialog = RechargeDialog.Builder(activity)
        // The method and goods must be set before pay() reads them; setSelectedGood also resets
        // payType to 1.
        dialog.setPayListener { paywayId, _, goods ->
            setPayMethod(paywayId)
            setSelectedGood(goods)
            pay()
        }
        dialog.show()
    }

    /**
     * Fills payWays with the server's pay methods, the first one chosen, and redraws them through
     * adapter, where a tap chooses another.
     */
    fun loadPayWays(payWays: ArrayList<PayWay>, adapter: PayMethodAdapter) {
        // The tap listener is attached before the request, so a tap during loading still updates
        // payMethod.
        adapter.setListener { id, _ -> setPayMethod(id) }
        PaysRepository.loadPayWays(object : ApiCallback<List<PayWay>>() {
            override fun onSuccess(data: List<PayWay>) {
                payWays.clear()
                payWays.addAll(data)
                // On an empty list payMethod is left unchanged, so pay() may still see -1 and ask
                // for a method.
                if (payWays.isNotEmpty()) {
                    payWays[0].selected = true
                    setPayMethod(payWays[0].id)
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Google Play sells the pack under its goods id. Play's answer comes back through
     * onActivityResult under request code 1002.
     */
    private fun setupGooglePay(goodId: Int) {
        // Any helper left from an earlier order is disposed of before it is replaced.
        iabUtil?.dispose()
        iabUtil = GooglePayManager()
        iabUtil!!.setup(activity, goodId.toString(), 1002)
    }

    /**
     * Only onSuccess is overridden here: it fills the txnId into the codapay_production_url
     * template and opens that page in WebActivity.
     */
    private fun createOrder(id: Int, title: String, price: Double, totalPrice: String) {

        if (id == -1) {
            return
        }

        try {
            MeRepository.payByCodaPay(
                id,
                title,
                price,
                totalPrice,
                payType,
                object : ApiCallback<OrderResult>() {
                    override fun onSuccess(dataResponse: OrderResult) {
                        LogUtils.logError(TAG, " 创建订单成功， orderid=" + dataResponse.orderId)
                        val url =
                            String.format(
                                activity.getString(R.string.codapay_production_url),
                                dataResponse.txnId
                            )
                        WebActivity.start(activity, url)
                        // On this path no verification follows, and the listener hears only
                        // onStartPay.
                        listener.onStartPay()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Checks the phone condition again because the reminder timer also calls this; the flag and
     * the isFinishing guard keep it from stacking dialogs or showing on a closing screen.
     */
    fun showAccountNotSafeDialog() {

        if (AppPreferences.getUserId(MyApp.context) != -1 && TextUtils.isEmpty(AppPreferences.getUserPhone(activity))) {

            if (accountAlertShown) {
                return
            }

            if (activity.isFinishing) {
                return
            }
            accountAlertShown = true

            DialogUtils.showTipDialog(
                activity,
                activity.getString(R.string.account_is_not_safe),
                String.format(
                    activity.getString(R.string.tip_account_is_not_safe),
                    AppPreferences.getUserAccount(activity)
                ),
                "GO"
            ) { _, closed ->
                accountAlertShown = false
                // Closing the dialog starts a countdown that asks again later, and "GO" opens
                // RegisterActivity.
                if (closed) {
                    startCountdown()
                } else {
                    RegisterActivity.start(activity, false, true)
                }
            }
        }
    }

    /**
     * Nothing is scheduled on the register and login screens, or once a phone is bound.
     */
    private fun startCountdown() {
        if (activity is RegisterActivity || activity is LoginActivity) {
            return
        }
        if (AppPreferences.getUserId(MyApp.context) != -1 && TextUtils.isEmpty(AppPreferences.getUserPhone(activity))) {
            LogUtils.logError("BaseActivity", "开始计时")
            // 60 * 3 * 1000 = 180,000 ms, which is three minutes; the callback cancels the timer
            // before showing the dialog, so each countdown asks at most once.
            countdownTimer.startTimer(0, (60 * 3 * 1000).toLong(), 1) {
                countdownTimer.cancelTimer()
                showAccountNotSafeDialog()
            }
        }
    }

    /**
     * 支付完之后服务器掉接口的验证
     */
    private fun verifyPayment(payId: String) {
        // A true reply shows a success toast and calls onPaySuccess, and a false reply calls
        // onPayFailed; both first log an analytics event named after the item's price.
        LiveApi.checkPayment(payId, object : ApiCallback<Boolean>() {
            // A missing network counts as a failed payment for the listener.
            override fun onNoNetwork() {
                ToastUtils.showLongToast(activity.getString(R.string.network_or_service_error))
                listener.onPayFailed()
            }

            override fun onSuccess(data: Boolean) {
                // Exceptions thrown from the analytics call or the listener are printed and then
                // swallowed.
                try {
                    if (data) {
                        ToastUtils.showLongToast(activity.getString(R.string.recharge_success))
                        val good = selectedGood
                        val vipGood = selectedVipGood
                        if (null != good) {
                            // For example, a totalPrice of 9.99 gives an event name of "9.99"
                            // followed by the fixed success suffix.
                            TCAgent.onEvent(activity, good.totalPrice.toString() + "美元商品支付成功")
                        } else if (null != vipGood) {
                            TCAgent.onEvent(activity, vipGood.price.toString() + "美元商品支付成功")
                        }
                        listener.onPaySuccess()
                    } else {
                        ToastUtils.showLongToast(activity.getString(R.string.pay_for_failure))
                        val good = selectedGood
                        val vipGood = selectedVipGood
                        if (null != good) {
                            TCAgent.onEvent(activity, good.totalPrice.toString() + "美元商品支付失败")
                        } else if (null != vipGood) {
                            TCAgent.onEvent(activity, vipGood.price.toString() + "美元商品支付失败")
                        }
                        listener.onPayFailed()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }

        })
    }

    /**
     * Stops the reminder and frees the Google Play helper; the selections and the order stay set.
     */
    fun release() {
        countdownTimer.cancelTimer()
        iabUtil?.dispose()
    }

    /**
     * Every result goes to the Google Play helper first; even when it handles one, the PayPal
     * branch below still runs, and it reacts only to 1001.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (iabUtil != null && iabUtil!!.requireHelper().handleActivityResult(
                requestCode,
                resultCode,
                data
            )
        ) {
            LogUtils.logError(AccountActivity.TAG, "onActivityResult handled by IABUtil.")
        }
        // If the result is not from PayPal, ignore it.
        if (requestCode == 1001) {
            // RESULT_OK without a confirmation extra does nothing, and the listener hears nothing.
            if (resultCode == Activity.RESULT_OK) {

                val confirm =
                    data?.getParcelableExtra<PaymentConfirmation>("com.paypal.android.sdk.paymentConfirmation")
                if (confirm != null) {
                    try {
                        LogUtils.logError(TAG, confirm.toJSONObject().toString(4))
                        LogUtils.logError(TAG, confirm.payment.toJSONObject().toString(4))

                        // The PayPal payment id sits under response.id in the confirmation's JSON
                        // and is sent to the server for verification.
                        confirm.toJSONObject().apply {
                            val payId = getJSONObject("response").getString("id")
                            verifyPayment(payId)
                        }

                    } catch (e: JSONException) {
                        // A missing response or id lands here; it is logged and reported to
                        // analytics, and no listener method is called.
                        LogUtils.logError(UserPreviewActivity.TAG, "an extremely unlikely failure occurred: ")
                        TCAgent.onError(activity, e)
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showLongToast(activity.getString(R.string.user_cancel_pay))
                LogUtils.logError(TAG, "The user canceled.")
                listener.onPayCancel()
                val good = selectedGood
                val vipGood = selectedVipGood
                if (null != good) {
                    TCAgent.onEvent(activity, good.totalPrice.toString() + "美元商品取消支付")
                } else if (null != vipGood) {
                    TCAgent.onEvent(activity, vipGood.price.toString() + "美元商品取消支付")
                }
            } else if (resultCode == 2) {
                LogUtils.logError(
                    TAG,
                    "An invalid Payment or PayPalConfiguration was submitted. Please see the docs."
                )
                ToastUtils.showLongToast(activity.getString(R.string.invalid_mode_of_payment))
                listener.onInvalidPay()
            }
        }
    }

    /**
     * Within this class, a PayPal purchase can reach all five callbacks, while CodaPay and Google
     * Play purchases trigger only onStartPay.
     */
    interface PayListener {
        fun onStartPay()//开始支付
        fun onPayCancel()
        fun onPayFailed()
        fun onPaySuccess()
        fun onInvalidPay()//无效操作
    }

    /** For screens where the payment's own messages are all the user needs to hear. */
    object SilentPayListener : PayListener {
        override fun onStartPay() {}
        override fun onPayCancel() {}
        override fun onPayFailed() {}
        override fun onPaySuccess() {}
        override fun onInvalidPay() {}
    }
}
