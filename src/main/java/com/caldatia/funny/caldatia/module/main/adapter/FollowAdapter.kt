/*
 * Shows a list of UserInfoObject entries as rows with an avatar, a name and a follow label.
 * onCreateViewHolder inflates item_favorite2 into the shared ViewHolder. onBindViewHolder casts
 * the holder back to that type and fills it from items by position. Each bind attaches new
 * FollowClickListener and FollowHeadClickListener objects that hold the row's current
 * UserInfoObject, so taps on a recycled row act on the user it now shows. The list itself is only
 * read here.
 */
package com.caldatia.funny.caldatia.module.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caldatia.funny.caldatia.module.main.bean.UserInfoObject
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

/**
 * 关注列表适配器
 */

class FollowAdapter(private val items: List<UserInfoObject>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only holders made by createItemHolder reach this point. A holder of any other class
        // would throw ClassCastException.
        bindItem(holder as ViewHolder, position)
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_favorite2, viewGroup, false)
        return ViewHolder(viewGroup.context, view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        val follow = items[position]

        //显示头像
        val image = holder.getView<CircleImageView>(R.id.head)
        ImageLoaderUtils.loadImage(holder.mContext, follow.userHead, image)
        holder.setText(R.id.name, follow.userName)
        val followView = holder.getView<TextView>(R.id.follow)
        // Every bind shows this user's own state; only FollowClickListener changes it afterwards.
        followView.text = holder.mContext.getString(if (follow.followed) R.string.followed else R.string.follow_)
        // Selected means "not followed yet". FollowClickListener reads this flag to choose action
        // 1 (follow) or 2 (unfollow).
        followView.isSelected = !follow.followed
        followView.setOnClickListener(FollowClickListener(followView, follow, holder))
        image.setOnClickListener(FollowHeadClickListener(holder, follow))
    }

}
