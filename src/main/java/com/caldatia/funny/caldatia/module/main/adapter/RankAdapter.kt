/*
 * Lists ranking entries with an avatar, rank number, name, a score or amount column, and a message
 * button. Row numbers start at 4. setRankType chooses which field the num column shows and rebinds
 * all rows. Each bind attaches RankChatClickListener and RankHeadClickListener for that row's
 * entry, so taps act on the entry currently shown.
 */
package com.caldatia.funny.caldatia.module.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caldatia.funny.caldatia.module.main.activity.OthersInformationActivity
import com.caldatia.funny.caldatia.module.main.bean.RankingObject
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.CircleImageView
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

/**
 * 排名适配器
 */
class RankAdapter(data:List<RankingObject>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var context: Context? = null
    private var ranks:List<RankingObject> = data
    private val activity = OthersInformationActivity()
    /**
     * With the starting value of -1, the num column is not set until setRankType supplies a type
     * from 1 to 9.
     */
    private var rankType = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewHolder, position)
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_rank_list, viewGroup, false)
        context = viewGroup.context
        return ViewHolder(viewGroup.context, view)
    }

    override fun getItemCount(): Int {
        return ranks.size
    }

    fun setRankType(rankType:Int) {
        this.rankType = rankType
        // Rebinds every visible row so the num column switches to the field for the new type.
        notifyDataSetChanged()
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        val rankingItem = ranks[position]
        val head = holder.getView<CircleImageView>(R.id.head)
        ImageLoaderUtils.loadImage(holder.mContext, rankingItem.userHead, head)
        // The position is offset by 4. For example, position 0 shows "4" and position 6 shows
        // "10".
        holder.setText(R.id.tv_rank, ""+(position+4))
        // Types 1, 3 and 5 show score. Types 2, 4, 6, 7, 8 and 9 show amount. Any other type,
        // including -1, leaves the num text untouched.
        when(rankType) {
            1,3,5 -> holder.setText(R.id.num, ""+rankingItem.score)
            2,4,6,7,8,9 -> holder.setText(R.id.num, ""+rankingItem.amount)
        }
        holder.setText(R.id.name, rankingItem.userName)
        //消息按钮
        val messageView = holder.getView<TextView>(R.id.message)
        val messageClickListener = RankChatClickListener(holder,rankingItem)
        messageView.setOnClickListener(messageClickListener)
        head.setOnClickListener(RankHeadClickListener(holder,rankingItem))
    }


}
