/*
 * Supplies the views and data GiftAnimLayout needs to show a received gift. It inflates the
 * item_receive_gift row, loads the sender's face and the gift image into the holder, and reports
 * the count to display. The four hooks for waiting, existing, new and finished gifts have empty
 * bodies.
 */
package com.caldatia.funny.caldatia.module.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.utils.LogUtils
import com.caldatia.funny.caldatia.widget.giftlayout.bean.GiftDemoModel
import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.GiftModelI
import com.caldatia.funny.caldatia.widget.giftlayout.interfacei.UserInfoI
import com.caldatia.funny.caldatia.widget.giftlayout.periscope.GiftAnimLayout
import com.caldatia.funny.caldatia.widget.giftlayout.ui.StrokeTextView
import com.hotlive.echat.R

class GiftAnimCallback(private val context: Context) : GiftAnimLayout.GiftCallBack {

    companion object {
        private val TAG = "GiftAnimCallback"
    }

    override fun onAddWaitUnique(giftModel: GiftModelI?) {

    }

    override fun onFindExistGiftAnim(giftModel: GiftModelI?) {

    }

    override fun onAddNewGift(giftModel: GiftModelI?) {

    }

    override fun onGiftAnimOver(giftModel: GiftModelI?) {

    }

    /**
     * Expects a GiftDemoModel; the cast throws for any other GiftModelI or for null. Its showcount
     * is logged and returned, and tvValue is left untouched.
     */
    override fun onRequestShowGiftCount(modelI: GiftModelI?, tvValue: StrokeTextView?): Int {
        val model = modelI as GiftDemoModel
        val showCount = model.showcount
        LogUtils.logError(TAG, "onRequestShowGiftCount :showCount:" + showCount)
        return showCount
    }

    override fun getGiftLayout(giftAnimLayout: GiftAnimLayout): ViewGroup {
        val context = giftAnimLayout.context
        // Inflated against giftAnimLayout so that its layout params resolve, but with attachToRoot
        // false, so the view is not added to giftAnimLayout here.
        return LayoutInflater.from(context).inflate(R.layout.item_receive_gift, giftAnimLayout,
                false) as ViewGroup
    }

    override fun onBindPic(userInfo: UserInfoI, giftModel: GiftModelI, giftHolder: GiftAnimLayout
    .GiftHolder): Boolean {
        // Uses the constructor context, whereas getGiftLayout takes the context from the layout.
        ImageLoaderUtils.loadImage(context, userInfo.face, giftHolder.ivFace)
        ImageLoaderUtils.loadImage(context, giftModel.giftImage, giftHolder.ivGift)
        return true
    }
}
