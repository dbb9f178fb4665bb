/*
 * Builds and shows a full-width recharge dialog at the bottom of the screen. The user picks one
 * goods item from a three-column grid and one payment way from a vertical list, and confirm hands
 * both choices to a listener the caller supplies. create() inflates the layout once and wires
 * views, adapters and click handlers, then asks PaysRepository for goods and pay ways. The success
 * callbacks fill the shared lists, preselect the first entry and refresh the adapters. Selection
 * state lives in the Builder fields, which the adapter listeners update and onClick reads;
 * setPayListener must be called before confirm is tapped.
 */
package com.caldatia.funny.caldatia.module.pays.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.annotation.StyleRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.module.me.adapter.PayMethodAdapter
import com.caldatia.funny.caldatia.module.pays.model.Goods
import com.caldatia.funny.caldatia.module.pays.model.PayWay
import com.caldatia.funny.caldatia.module.pays.payment.PaysRepository
import com.caldatia.funny.caldatia.module.pays.recharge.RechargeAdapter
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.DensityUtils
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.caldatia.funny.caldatia.widget.SpaceItemDecoration
import com.hotlive.echat.R

/**
 * A plain Dialog subclass with the given theme; its nested Builder sets up all of its content and
 * behaviour.
 */
class RechargeDialog

    (context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    // Each Builder owns at most one dialog instance and acts as the click listener for the close
    // and confirm views.
    class Builder(private val context: Activity) : View.OnClickListener {

        private lateinit var dismissView: ImageView
        private lateinit var recyclerView: RecyclerView
        private lateinit var payRecyclerView: RecyclerView //支付方式
        private lateinit var confirmView: TextView

        private lateinit var accountView: TextView

        /**
         * Backing list shared with goodsAdapter; the adapter shows whatever loadGoods appends
         * here.
         */
        private val goodsList = ArrayList<Goods>()

        /**
         * Backing list shared with payAdapter; loadPayWays replaces its contents.
         */
        private val payWayList = ArrayList<PayWay>()

        private var goodsAdapter: RechargeAdapter? = null
        private var payAdapter: PayMethodAdapter? = null

        /**
         * Created lazily by create() and reused after that, so repeated show() calls neither
         * rebuild the views nor reload data.
         */
        private var dialog: RechargeDialog? = null
        /**
         * Null until goods load or the user taps an item; confirm ignores taps while it is null.
         */
        private var selectedGoods: Goods? = null
        //默认取第一个
        private var selectedPayType = -1
        //默认取第一个
        private var selectedPayWay = ""

        /**
         * lateinit, so invoking it in onClick before setPayListener throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var payListener: (paywayId: Int, payway: String, goods: Goods) -> Unit

        fun setPayListener(payListener: (paywayId: Int, payway: String, goods: Goods) -> Unit) {
            this.payListener = payListener
        }

        fun create(): RechargeDialog {
            if (dialog == null) {
                dialog = RechargeDialog(context, R.style.MyTransparentDialog)
                val dialogView: View = context.layoutInflater.inflate(R.layout.dialog_recharge, null)
                // set the custom dialog components - texts and image
                bindViews(dialogView)
                // Order matters: bindViews must assign the lateinit views first, and
                // initGoodsRecycler must create goodsAdapter before bindListeners dereferences it
                // with !!.
                initGoodsRecycler()//商品栏
                bindListeners()
                // Both loads run after the adapters exist, because their callbacks call
                // notifyDataSetChanged on them.
                loadGoods()
                loadPayWays()
                dialog!!.setContentView(dialogView)
                // Bottom gravity together with the MATCH_PARENT width below turns the dialog into
                // a full-width sheet along the bottom edge.
                dialog!!.window!!.setGravity(Gravity.BOTTOM)
                dialog!!.setCanceledOnTouchOutside(true)
                dialog!!.setCancelable(true)
                // The window attributes are read, edited and assigned back so that the new width
                // and height take effect.
                val layoutParams = dialog!!.window!!.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                dialog!!.window!!.attributes = layoutParams
            }
            return dialog!!
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.dissmiss -> {
                    dismiss()
                }
                R.id.confirm -> {
                    // If nothing is selected yet, for example because goods failed to load or came
                    // back empty, the tap is ignored.
                    if (selectedGoods == null) {
                        return
                    }
                    // If pay ways never loaded or came back empty, the listener receives
                    // selectedPayType as -1 and selectedPayWay as an empty string.
                    payListener(selectedPayType,selectedPayWay,selectedGoods ?: return)
                }
            }
        }

        fun show() {
            // create() does nothing after its first call, so show() can reopen the same dialog;
            // the isShowing check skips an already visible dialog.
            try {
                create()
                if (dialog?.isShowing == false) {
                    dialog?.show()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        fun dismiss() {
            if (dialog != null) {
                // The dialog object is kept after closing, so a later show() reuses it with its
                // loaded lists and selection.
                dialog?.dismiss()
                dialog?.cancel()
            }
        }

        /**
         * 监听器
         */
        private fun bindListeners() {
            dismissView.setOnClickListener(this)
            confirmView.setOnClickListener(this)
            // A goods tap replaces selectedGoods and overrides the first-item default set in
            // loadGoods.
            goodsAdapter!!.setListener { goods ->
                try {
                    selectedGoods = goods
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 充值列表
         */
        private fun initGoodsRecycler() {
            goodsAdapter = RechargeAdapter(context, goodsList, false)
            recyclerView.adapter = goodsAdapter
            // Three columns, with spacing built from two 10dp values that DensityUtils converts to
            // pixels.
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.addItemDecoration(
                    SpaceItemDecoration(
                            0,DensityUtils.dp2px(context, 10f),
                            DensityUtils.dp2px(context, 10f), 0
                    )
            )

            // 支付方式
            payAdapter = PayMethodAdapter(payWayList)
            payRecyclerView.adapter = payAdapter
            payRecyclerView.layoutManager = LinearLayoutManager(context)
            // A pay-way tap overwrites both the id and the name, replacing the first-entry default
            // from loadPayWays.
            payAdapter!!.setListener{ payWayId, payway->
                // 选择哪种支付方式
                selectedPayType = payWayId
                selectedPayWay = payway
            }
        }

        /**
         * 加载价格
         */
        private fun loadGoods() {
            PaysRepository.loadGoods(object: ApiCallback<List<Goods>>() {

                override fun onSuccess(dataResponse: List<Goods>) {
                    // An empty response leaves the grid empty and selectedGoods null, so confirm
                    // does nothing.
                    if (dataResponse.isEmpty()) {
                        return
                    }

                    // Appended without clearing; create() calls loadGoods only once per Builder.
                    goodsList.addAll(dataResponse)
                    // The first item is marked selected in the model and stored in selectedGoods,
                    // so confirm works without a tap.
                    goodsList[0].selected = true
                    selectedGoods = goodsList[0]
                    goodsAdapter!!.notifyDataSetChanged()
                }

                override fun onFailure(message: String?) {
                    // Only a toast is shown; goodsList and selectedGoods keep their previous
                    // values.
                    ToastUtils.showLongToast(context.getString(R.string.failed_to_get_recharge_list))
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showLongToast(
                            context.getString(R.string.network_or_service_error)
                    )
                }
            })
        }

        /**
         * 获取充值的方式
         */
        private fun loadPayWays() {
            PaysRepository.loadPayWays(object: ApiCallback<List<PayWay>>(){

                override fun onSuccess(dataResponse: List<PayWay>) {
                    // Clearing first makes the list match the latest response exactly.
                    payWayList.clear()
                    payWayList.addAll(dataResponse)
                    // With an empty response, no default is set and the -1 and empty-string
                    // initial values stay in place.
                    if (payWayList.size > 0) {
                        payWayList[0].selected = true
                        selectedPayType = payWayList[0].id
                        selectedPayWay = payWayList[0].payWay
                    }
                    payAdapter!!.notifyDataSetChanged()

                }
            })
        }

        /**
         * 填充数据
         * @param view
         */
        private fun bindViews(view: View) {
            dismissView = view.findViewById(R.id.dissmiss)
            recyclerView = view.findViewById(R.id.recyclerView)
            payRecyclerView = view.findViewById(R.id.payRecyclerView)
            confirmView = view.findViewById(R.id.confirm)

            accountView = view.findViewById(R.id.account)
            // Called here because accountView is first assigned just above.
            updateAccount()
        }

        /**
         * Public so callers can refresh the balance text; it reads
         * AppConfig.personCenter.userPackage at call time and throws if called before create(),
         * because accountView is lateinit.
         */
        fun updateAccount(){
            accountView.text = (context.getString(R.string._account) + AppConfig.personCenter.userPackage + context.getString(R.string._coins))
        }

    }
}
