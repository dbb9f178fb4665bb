/*
 * Opens the profile screen for the first anchor of a live row, taking the userId of entry 0 in the
 * row's liveObjects and starting the activity with the holder's context.
 */
package com.caldatia.funny.caldatia.module.home.videotype

import android.view.View
import com.caldatia.funny.caldatia.module.home.bean.HomeData
import com.caldatia.funny.caldatia.module.main.activity.OthersInformationActivity
import com.caldatia.funny.caldatia.widget.headers.ViewHolder

internal class FirstAnchorClickListener(private val holder: ViewHolder, private val item: HomeData) : View.OnClickListener {
    override fun onClick(v: View?) {
        OthersInformationActivity.start(holder.mContext, item.liveObjects!![0].userId)
    }

}
