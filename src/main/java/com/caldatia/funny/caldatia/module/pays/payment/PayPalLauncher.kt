/*
 * Builds a PayPal "sale" payment from an amount, currency code and description, then opens the
 * PayPal SDK's PaymentActivity with that payment and a shared configuration. The result returns to
 * the calling activity's onActivityResult under the given request code.
 */
package com.caldatia.funny.caldatia.module.pays.payment

import android.app.Activity
import android.content.Intent
import com.paypal.android.sdk.payments.PayPalConfiguration
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PaymentActivity
import java.math.BigDecimal

/**
 * Paypal启动
 */

object PayPalLauncher {

    private val environment = "live" // 正式环境
    /**
     * This is built once, on first use of the object, and the same instance goes into every
     * payment intent.
     */
    private val config = PayPalConfiguration()
            .environment(environment)
            .clientId("YOUR_PAYPAL_CLIENT_ID") // 替换为你自己的 client id

    /**
     * 启动支付
     */
    fun startPayment(activity: Activity, amount: Double, coinType:String, desc:String, requestCode: Int) {

        // "sale" is passed as the fourth PayPalPayment argument, the payment intent.
        val payment = buildPayment("sale", amount, coinType, desc)

        val intent = Intent(activity, PaymentActivity::class.java)
        // send the same configuration for restart resiliency
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config)
        intent.putExtra("com.paypal.android.sdk.payment", payment)

        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * 支付创建
     */
    private fun buildPayment(paymentIntent: String, amount: Double, currencyCode: String, desc:String): PayPalPayment {
        // BigDecimal.valueOf goes through Double.toString, so 9.99 stays 9.99 rather than the long
        // binary expansion that new BigDecimal(9.99) would give.
        return PayPalPayment(BigDecimal.valueOf(amount), currencyCode, desc, paymentIntent)
    }

}
