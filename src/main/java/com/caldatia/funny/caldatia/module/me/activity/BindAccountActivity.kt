/*
 * Lets the user bind a PayPal account or a Visa card and then ask to withdraw an amount to it. The
 * screen has two panels: lyBind holds the bind form (the PayPal field or the card fields) and
 * lyWithdraw shows the bound account with the amount and currency. paymentType (1 for PayPal, 2
 * for Visa) chooses which cached BankCard is shown and which type each MeRepository request sends.
 * hasBindBlank fills the cache and bindBlank replaces it. Both end by switching panels, and
 * applyCash then sends accountNo with the amount and the currency code.
 */
package com.caldatia.funny.caldatia.module.me.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caldatia.funny.caldatia.module.base.BaseActivity
import com.caldatia.funny.caldatia.module.login.activity.SelectorCountryActivity
import com.caldatia.funny.caldatia.module.me.api.MeRepository
import com.caldatia.funny.caldatia.module.me.bean.BankCard
import com.caldatia.funny.caldatia.module.me.bean.ScoreMoney
import com.caldatia.funny.caldatia.module.me.dialog.CustomDatePicker
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.AppPreferences
import com.caldatia.funny.caldatia.utils.AppUtils
import com.caldatia.funny.caldatia.utils.DateUtils
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.DialogUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R
import java.util.Calendar

/**
 * 绑定支付账号页面
 */
class BindAccountActivity : BaseActivity(), View.OnClickListener {
    private lateinit var imgBack: ImageView
    private lateinit var tvPaypal: TextView
    private lateinit var tvVisa: TextView

    private lateinit var lyPaypal: LinearLayout
    private lateinit var edtMsg: EditText
    private lateinit var btnSave: Button
    private lateinit var lyVisa: LinearLayout
    private lateinit var lyCountry: LinearLayout
    private lateinit var lyDate: LinearLayout
    private lateinit var tvDate: TextView
    private lateinit var edtCard: EditText
    private lateinit var edtCsc: EditText
    private lateinit var lyBind: LinearLayout

    private lateinit var lyWithdraw: LinearLayout
    private lateinit var imgPayType: ImageView
    private lateinit var tvAccountType: TextView
    private lateinit var tvAccountMsg: TextView
    private lateinit var tvModify: TextView
    private lateinit var moneyIcon: TextView
    private lateinit var btnConfirm: Button
    private lateinit var tvCancel: TextView
    private lateinit var tvCashRmb: TextView

    private lateinit var viewStatusBar: View
    private lateinit var scoreMoney: ScoreMoney
    private lateinit var customDatePicker: CustomDatePicker
    /**
     * Always set together with paymentType in onClick. The Save branch reads this flag, while
     * requests and the withdraw panel read paymentType.
     */
    private var paypalSelected = true
    /**
     * Set once when the activity is created, and passed to the picker as the starting selection
     * each time it opens.
     */
    private var currentDate = DateUtils.formatIsoDate(System.currentTimeMillis())
    /**
     * Cached bound accounts, one per type. Null means nothing is bound or nothing is loaded yet.
     * showWithdrawInfo dereferences the one for the current paymentType with !!, so that one must
     * be set before it is called.
     */
    private var paypalAccount: BankCard? = null
    private var visaAccount: BankCard? = null
    /**
     * Sent as the type in hasBindBlank, bindBlank and applyCash.
     */
    private var paymentType = 1
    /**
     * Stays -1 until the country selector returns a result. A Visa save is refused while it is -1.
     * PayPal uses the stored preference country instead.
     */
    private var countryId = -1
    /**
     * The number Confirm sends. loadBindInfo, bindAccount and showWithdrawInfo set it, and Confirm
     * does nothing while it is null.
     */
    private var accountNo: String? = null
    /**
     * Set only by the date picker. If no date was picked it stays null, and null is what a Visa
     * save sends as the expiry.
     */
    private var expiryDate: String? = null

    /**
     * Views are bound in initViews and listeners attached in initListeners, so this order is
     * required because the listeners use the lateinit views. readScoreMoney must fill
     * scoreMoney before loadBindInfo, because its callbacks can reach showWithdrawInfo, which
     * reads scoreMoney.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_acount)
        initViews()
        initListeners()
        readScoreMoney()
        //默认为paypal类型
        paymentType = 1
        loadBindInfo()
    }

    override fun onResume() {
        super.onResume()
        setTransparentStatusBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the country selector that carries data changes countryId. If the
        // extra is missing the value is -1, so Save stays blocked.
        if (requestCode == SelectorCountryActivity.getRequestCode() && resultCode == RESULT_OK && data != null) {
            countryId = data.getIntExtra("countryId", -1)
        }
    }

    /**
     * The amount shown on the withdraw panel and sent on Confirm comes from the "exchangeScore"
     * extra of the starting intent.
     */
    private fun readScoreMoney() {
        scoreMoney = intent.getParcelableExtra("exchangeScore")
    }

    override fun initViews() {
        super.initViews()
        imgBack = findViewById(R.id.img_back)
        tvPaypal = findViewById(R.id.tv_paypal)
        tvVisa = findViewById(R.id.tv_visa)

        lyPaypal = findViewById(R.id.ly_paypal)
        edtMsg = findViewById(R.id.edt_msg)
        btnSave = findViewById(R.id.btn_save)
        lyVisa = findViewById(R.id.ly_visa)
        lyCountry = findViewById(R.id.ly_country)
        lyDate = findViewById(R.id.ly_date)
        tvDate = findViewById(R.id.tv_date)
        edtCard = findViewById(R.id.edt_card)
        edtCsc = findViewById(R.id.edt_csc)
        lyBind = findViewById(R.id.ly_bind)

        lyWithdraw = findViewById(R.id.ly_withdraw)
        imgPayType = findViewById(R.id.img_pay_type)
        tvAccountType = findViewById(R.id.tv_account_type)
        tvAccountMsg = findViewById(R.id.tv_account_msg)
        tvModify = findViewById(R.id.tv_modify)
        moneyIcon = findViewById(R.id.money_icon)
        btnConfirm = findViewById(R.id.btn_confirm)
        tvCancel = findViewById(R.id.tv_cancel)
        tvCashRmb = findViewById(R.id.tv_cash_rmb)

        viewStatusBar = findViewById(R.id.view)
        applyStatusBarHeight(viewStatusBar)
        // A placeholder format shown until the picker sets a real month and year.
        tvDate.text = "MM/yyyy"
        initDatePicker()
    }

    override fun initListeners() {
        super.initListeners()
        imgBack.setOnClickListener(this)
        tvPaypal.setOnClickListener(this)
        tvVisa.setOnClickListener(this)
        btnSave.setOnClickListener(this)
        lyCountry.setOnClickListener(this)
        lyDate.setOnClickListener(this)
        tvModify.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
    }

    /**
     * Clicks are routed by view id. A null view or an unlisted id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            // Switching to PayPal never reloads. It shows the cached PayPal account, or the form
            // if there is none.
            R.id.tv_paypal -> {
                paypalSelected = true
                tvPaypal.setBackgroundResource(R.drawable.background_blue_square_solid)
                tvVisa.setBackgroundResource(R.drawable.background_square_blue_stroke)
                paymentType = 1
                refreshPaypalView()
            }
            R.id.tv_visa -> {
                paypalSelected = false
                tvVisa.setBackgroundResource(R.drawable.background_blue_square_solid)
                tvPaypal.setBackgroundResource(R.drawable.background_square_blue_stroke)
                paymentType = 2
                // A card bound earlier is asked for the first time the Visa tab opens.
                if (visaAccount == null) loadBindInfo() else refreshVisaView()
            }
            R.id.ly_country -> {
                SelectorCountryActivity.open(this)
            }
            R.id.ly_date -> {
                customDatePicker.show(currentDate)
            }
            R.id.btn_save -> {
                // The PayPal path only checks that the field is not empty. Its country comes from
                // AppPreferences, not from the country picked on this screen.
                if (paypalSelected) {
                    val account = edtMsg.text.toString().trim()
                    if (account.isEmpty()) {
                        ToastUtils.showLongToast("不能为空")
                        return
                    }
                    bindAccount(
                        account,
                        paymentType,
                        AppPreferences.getCountryId(this),
                        null,
                        null
                    )
                } else {
                    val cardNo = edtCard.text.toString().trim()
                    val csc = edtCsc.text.toString().trim()
                    if (cardNo.isEmpty() || csc.isEmpty()) {
                        ToastUtils.showLongToast(getString(R.string.card_number_not_null))
                    } else {
                        // Accepts a number that starts with 4 and has 13 or 16 digits in total: 4
                        // plus 12 digits, with 3 optional more. So "4111111111111111" passes,
                        // while a 15-digit number or one starting with 5 shows the invalid-number
                        // toast.
                        if (AppUtils.matchesPattern(cardNo, "^(4\\d{12}(?:\\d{3})?)$")) {
                            // The country is checked only after the number passes, so a bad number
                            // gets its own message first.
                            if (countryId == -1) {
                                ToastUtils.showLongToast(getString(R.string.please_select_visa_card_the_country))
                                return
                            }
                            bindAccount(
                                cardNo,
                                paymentType,
                                countryId,
                                expiryDate,
                                csc
                            )
                        } else {
                            ToastUtils.showLongToast(getString(R.string.enter_the_card_not_correct_please_enter_again))
                        }
                    }
                }
            }
            // Modify and Cancel both go back to the form for the open tab. The cached account and
            // accountNo are kept, so Confirm can still send the old number.
            R.id.tv_modify -> showBindForm()
            R.id.btn_confirm -> {
                // Taps are ignored until an account number is known from loading or binding.
                if (accountNo == null) {
                    return
                }
                val progressDialog =
                    DialogUtils.loadingDialog(this, getString(R.string.loading), false)
                progressDialog.show()
                // The amount string is the money value's toString followed directly by the
                // currency code. If money prints as 10 and the code is USD, the string sent is
                // "10USD".
                MeRepository.applyCash(paymentType, accountNo!!, scoreMoney.money.toString() + AppPreferences.getCountryCurrencyCode(this),
                    object : ApiCallback<Boolean>() {
                        // A false result only closes the dialog. No message is shown and the user
                        // stays on this screen.
                        override fun onSuccess(result: Boolean) {
                            progressDialog.dismiss()
                            if (result) {
                                ToastUtils.showLongToast(getString(R.string.credit_withdrawal_application_successful))
                                //申请提现成功
                                val intent =
                                    Intent(this@BindAccountActivity, WithdrawActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }

                        // The base callback handles the failure message. Here the loading dialog
                        // is only closed.
                        override fun onFailure(message: String?) {
                            super.onFailure(message)
                            progressDialog.dismiss()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            progressDialog.dismiss()
                            ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                        }

                    })


            }
            R.id.tv_cancel -> {
                showBindForm()
            }
        }
    }

    /**
     * Switches to the bind panel and picks the sub-form from paypalSelected. Each sub-form helper
     * clears the other form's input fields.
     */
    private fun showBindForm() {

        lyWithdraw.visibility = View.GONE
        lyBind.visibility = View.VISIBLE


        if (paypalSelected) {
            showPaypalForm()
        } else {
            showVisaForm()
        }
    }

    /**
     * For PayPal, expiryTime and securityCode are passed as null. A true result caches the
     * account, sets accountNo and opens the withdraw panel. A false result changes nothing and
     * shows nothing.
     */
    private fun bindAccount(
        cardNo: String,
        type: Int,
        countryId: Int,
        expiryTime: String?,
        securityCode: String?
    ) {
        MeRepository.bindBlank(
            cardNo,
            type,
            countryId,
            expiryTime,
            securityCode,
            object : ApiCallback<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    if (result) {
                        // The cached account of this type is replaced by the new one, so the panel
                        // shows the number that Confirm sends.
                        if (type == 1) {
                            paypalAccount = BankCard().apply {
                                this.blankAccount = cardNo
                                this.blankType = type
                                this.countryId = countryId
                            }
                        } else {
                            visaAccount = BankCard().apply {
                                this.blankAccount = cardNo
                                this.blankType = type
                                this.countryId = countryId
                                this.expireTime = expiryTime
                                this.securityCode = securityCode
                            }
                        }
                        accountNo = cardNo
                        //绑定成功
                        ToastUtils.showLongToast(getString(R.string.bind_success))
                        // The cache entry just written has the same type that showWithdrawInfo
                        // reads through paymentType, so its !! finds a value. This holds unless
                        // the tab changed while the request was running.
                        showWithdrawInfo()
                    }
                }

                override fun onFailure(message: String?) {
                    super.onFailure(message)
                    ToastUtils.showLongToast(getString(R.string.bind_failed_please_try_again_later))
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                }
            })
    }

    /**
     * Chooses the panel from the PayPal cache: the form when nothing is bound, otherwise the
     * withdraw panel filled by showWithdrawInfo.
     */
    private fun refreshPaypalView() {
        if (paypalAccount == null) {
            showPaypalForm()
            lyWithdraw.visibility = View.GONE
            lyBind.visibility = View.VISIBLE
        } else {
            lyWithdraw.visibility = View.VISIBLE
            lyBind.visibility = View.GONE
            showWithdrawInfo()
        }
    }

    /**
     * The Visa version of refreshPaypalView. It uses visaAccount and the card form.
     */
    private fun refreshVisaView() {
        if (visaAccount == null) {
            showVisaForm()
            lyWithdraw.visibility = View.GONE
            lyBind.visibility = View.VISIBLE
        } else {
            lyWithdraw.visibility = View.VISIBLE
            lyBind.visibility = View.GONE
            showWithdrawInfo()
        }
    }

    /**
     * Needs the cached account for the current paymentType to be non-null, and scoreMoney to be
     * set; otherwise the !! throws. It also overwrites accountNo, so Confirm always sends the
     * number shown here.
     */
    private fun showWithdrawInfo() {
        lyBind.visibility = View.GONE
        lyWithdraw.visibility = View.VISIBLE
        if (paymentType == 1) {
            imgPayType.setImageResource(R.drawable.icon_paypal_blue)
            tvAccountType.text = getString(R.string.paypal_account)
            tvAccountMsg.text = paypalAccount!!.blankAccount
            accountNo = paypalAccount!!.blankAccount
        } else {
            imgPayType.setImageResource(R.drawable.icon_visa)
            tvAccountType.text = getString(R.string.card_number)
            tvAccountMsg.text = visaAccount!!.blankAccount
            accountNo = visaAccount!!.blankAccount
        }
        moneyIcon.text = AppPreferences.getCountryCurrencyCode(this)
        tvCashRmb.text = scoreMoney.money.toString()

    }

    /**
     * Clears only the PayPal field. Card number, CSC and any picked expiry stay as they were.
     */
    private fun showVisaForm() {
        lyVisa.visibility = View.VISIBLE
        lyPaypal.visibility = View.GONE
        edtMsg.setText("")
    }

    /**
     * Clears card number and CSC but not expiryDate or the date label, so a picked expiry survives
     * a switch to PayPal and back.
     */
    private fun showPaypalForm() {
        lyPaypal.visibility = View.VISIBLE
        lyVisa.visibility = View.GONE
        //清空所有输入
        edtCard.setText("")
        edtCsc.setText("")
    }

    /**
     * Any paymentType other than 2 is treated as PayPal.
     */
    private fun refreshPaymentType() {
        if (paymentType == 2) {
            refreshVisaView()
        } else {
            refreshPaypalView()
        }
    }

    /**
     * All four outcomes end in refreshPaymentType, so one panel is always chosen after the
     * request. A network error also shows a toast.
     */
    private fun loadBindInfo() {
        // Asks for the type of the open tab. A returned blankType other than 1 is cached as Visa.
        MeRepository.hasBindBlank(paymentType, object : ApiCallback<BankCard>() {
            override fun onSuccess(dataResponse: BankCard) {
                // accountNo is set from the response whatever type it carries, before the panel is
                // refreshed.
                accountNo = dataResponse.blankAccount
                if (dataResponse.blankType == 1) {
                    paypalAccount = dataResponse
                } else {
                    visaAccount = dataResponse
                }
                refreshPaymentType()
            }

            // No super call and no toast. The cache stays null, so the form is shown, and tapping
            // the Visa tab again repeats the request.
            override fun onFailure(message: String?) {
                refreshPaymentType()
            }

            override fun onError(e: Throwable) {
                ToastUtils.showLongToast(getString(R.string.network_or_service_error))
                refreshPaymentType()
            }

            // Nothing bound yet (1001): show the bind form.
            override fun onEmpty() {
                refreshPaymentType()
            }
        })

    }

    /**
     * The selectable range runs from the current date and time up to 00:00 on December 31 fifteen
     * years ahead. For example, in year N the end is "(N+15)-12-31 00:00".
     */
    private fun initDatePicker() {
        val calendar = Calendar.getInstance()
        val beginTime = DateUtils.formatDateTimeString(calendar.time)
        val endTime = (calendar.get(Calendar.YEAR) + 15).toString() + "-12-31" + " " + "00:00"

        // Built once, at view setup. Each tap on the date row calls show on this same instance.
        customDatePicker = CustomDatePicker(
            this,
            DensityUtils.getScreenWidth(this),
            CustomDatePicker.ResultHandler { time ->
                expiryDate = DateUtils.formatMonthYear(DateUtils.parseDateTime(time))
                tvDate.text = expiryDate
            }, beginTime, endTime, ""
        )
        customDatePicker.setCanShowPreciseTime(false)
        customDatePicker.setIsLoop(false)
        customDatePicker.setCanShowAnim(false)
    }

}
