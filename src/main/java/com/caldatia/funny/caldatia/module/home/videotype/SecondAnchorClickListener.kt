/*
 * Opens the profile screen for the second anchor of a live row, taking the userId of entry 1 in
 * the row's liveObjects with the holder's context.
 */
package com.caldatia.funny.caldatia.module.home.videotype

import android.view.View
import com.caldatia.funny.caldatia.module.home.bean.HomeData
import com.caldatia.funny.caldatia.module.main.activity.OthersInformationActivity
import com.caldatia.funny.caldatia.widget.headers.ViewHolder

internal class SecondAnchorClickListener(private val holder: ViewHolder, private val item: HomeData) : View.OnClickListener {
    override fun onClick(v: View?) {
        OthersInformationActivity.start(holder.mContext, item.liveObjects!![1].userId)
    }

}
