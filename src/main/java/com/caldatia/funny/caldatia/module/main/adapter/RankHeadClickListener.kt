/*
 * Opens OthersInformationActivity for the ranked user whose avatar was tapped. It uses the row's
 * context and the userId captured when the row was bound.
 */
package com.caldatia.funny.caldatia.module.main.adapter

import android.view.View
import com.caldatia.funny.caldatia.module.main.activity.OthersInformationActivity
import com.caldatia.funny.caldatia.module.main.bean.RankingObject
import com.caldatia.funny.caldatia.widget.headers.ViewHolder

class RankHeadClickListener(private val holder: ViewHolder,private val rankingItem:RankingObject) :
    View.OnClickListener {

    override fun onClick(v: View) {
        OthersInformationActivity.start(holder.mContext,rankingItem.userId)
    }

}
