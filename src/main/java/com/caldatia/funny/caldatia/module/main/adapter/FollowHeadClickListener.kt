/*
 * Opens OthersInformationActivity for the user whose avatar was tapped. It uses the row's context
 * and the userId captured when the row was bound.
 */
package com.caldatia.funny.caldatia.module.main.adapter

import android.view.View
import com.caldatia.funny.caldatia.module.main.activity.OthersInformationActivity
import com.caldatia.funny.caldatia.module.main.bean.UserInfoObject
import com.caldatia.funny.caldatia.widget.headers.ViewHolder

class FollowHeadClickListener(private val holder:ViewHolder,private val follow:UserInfoObject) :
    View.OnClickListener {

    override fun onClick(v: View) {
        OthersInformationActivity.start(holder.mContext,follow.userId)
    }

}
