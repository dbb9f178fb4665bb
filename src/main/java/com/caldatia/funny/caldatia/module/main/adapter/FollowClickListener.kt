/*
 * Sends a follow or unfollow request for one user when the follow label is tapped. The label's
 * selected state picks the request: selected sends action 1, unselected sends 2. On a true result,
 * both the shared UserInfoObject and the label are updated to match. A false result leaves
 * everything unchanged.
 */
package com.caldatia.funny.caldatia.module.main.adapter

import android.view.View
import android.widget.TextView
import com.caldatia.funny.caldatia.module.main.api.MainApi
import com.caldatia.funny.caldatia.module.main.bean.UserInfoObject
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class FollowClickListener(
    private val followView: TextView,
    private val follow: UserInfoObject,
    private val holder: ViewHolder
) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // For example, an unfollowed user shows a selected label, so a tap sends 1. After success
        // the label is unselected, so the next tap sends 2.
        val action:Int = if (followView.isSelected) 1 else 2
        if(action==0) return
            MainApi.follow(follow.userId,action,object :ApiCallback<Boolean>(){
            override fun onSuccess(result: Boolean) {
                handleResult(result, action)
            }
        })

    }

    /**
     * Runs only from onSuccess; when the server accepted, the label flips to the opposite of what
     * action was sent.
     */
    private fun handleResult(result: Boolean, action: Int) {
            if (!result) return
            // Writes the new state into the shared object so the next FollowAdapter bind shows the
            // same state as this label.
            follow.followed = action == 1
            if (action==1) {
                followView?.setSelected(false)
                followView?.setText(holder.mContext.getString(R.string.followed))
            } else {
                followView?.setSelected(true)
                followView?.setText(holder.mContext.getString(R.string.follow_))
            }
    }

}
