/*
 * Shows blocked users in a RecyclerView, one row each with avatar, name, id and an unblock button.
 * The adapter keeps and changes the same MutableList it was given. Binding reads rows from that
 * list. A successful unblock call removes the entry from it and then tells RecyclerView about the
 * removal, so the item count and the views stay in step.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.caldatia.funny.caldatia.module.live.api.LiveApi
import com.caldatia.funny.caldatia.module.me.bean.UserInfo
import com.caldatia.funny.caldatia.retrofits.ApiCallback
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.RoundImageView
import com.hotlive.echat.R

/**
 * Description 黑名单列表
 */
class BlacklistAdapter(
        private val mContext: Context,
        private val blackList: MutableList<UserInfo>) : RecyclerView.Adapter<BlacklistAdapter.BlacklistViewHolder>() {

    /**
     * Inflates item_blacklist for each new holder, and the holder looks up its child views once so
     * binding does no further lookups.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlacklistViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_blacklist, null)
        return BlacklistViewHolder(view)
    }

    /**
     * Reads the shared list each time, so the count drops by one after every removal in
     * handleResult.
     */
    override fun getItemCount(): Int = blackList.size

    override fun onBindViewHolder(holder: BlacklistViewHolder, position: Int) {
        val userInfo = blackList[position]
        // the last row shows no bottom divider
        if (position == blackList.size - 1) {
            holder!!.bottomView.visibility = View.GONE
        } else {
            holder!!.bottomView.visibility = View.VISIBLE
        }
        // The avatar comes from the userHead value through ImageLoaderUtils into the round image
        // view.
        ImageLoaderUtils.loadImage(mContext, userInfo.userHead, holder.avatarImage)
        holder.nameText.text = userInfo.userName.toString()
        holder.idText.text = userInfo.userId.toString()
        // Each bind sets a new listener that replaces the old one, so a recycled row always
        // unblocks the user now bound to it.
        holder.moveOutButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses adapterPosition rather than the bind-time position because
                // notifyItemRemoved shifts rows without rebinding them; after row 1 is removed,
                // the row bound at 3 sits at 2.
                unblockUser(userInfo.userId, holder.adapterPosition)
            }
        })
    }

    /**
     * Passing false to pullBlack takes the user off the blacklist; position is the holder's index
     * at click time.
     */
    private fun unblockUser(userId: Int, position: Int) {
        LiveApi.pullBlack(userId, false, object : ApiCallback<Boolean>() {
            override fun onSuccess(data: Boolean) {
                handleResult(data)
            }

            fun handleResult(success: Boolean) {
                // The list shrinks before the notification so RecyclerView sees a size that
                // matches the removal it is told about.
                blackList.removeAt(position)
                notifyItemRemoved(position)
            }
        })
    }


    inner class BlacklistViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarImage: RoundImageView = view!!.findViewById(R.id.img_head)
        val nameText: TextView = view!!.findViewById(R.id.tv_user_name)
        val idText: TextView = view!!.findViewById(R.id.tv_user_id)
        val moveOutButton: Button = view!!.findViewById(R.id.btn_move_out)
        val bottomView: View = view!!.findViewById(R.id.bottom_view)
    }
}
