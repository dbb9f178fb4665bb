/*
 * Binds each OptionItem to a row with its label and an icon picked by its index. It passes the
 * tapped row's position to the callback given through setListener, which must be set before any
 * tap.
 */
package com.caldatia.funny.caldatia.module.live.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.caldatia.funny.caldatia.module.live.bean.OptionItem
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

/**
 * 登录方式列表适配器
 */
class LoginTypeAdapter(
        private val data : List<OptionItem>
) : RecyclerView.Adapter<ViewHolder>(){
    private lateinit var  mListener: (Int) -> Unit
    fun setListener(listener: (Int) -> Unit){
        this.mListener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.context,LayoutInflater.from(parent.context).inflate(R.layout.item_login_type, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.setText(R.id.name, item.label)
        val image = holder.getView<ImageView>(R.id.image)
        // Only indexes 0, 1 and 2 set an icon; any other index leaves the image as the recycled
        // view last showed it.
        when (item.index) {
            0 -> image.setImageResource(R.mipmap.icon_shouji)
            1 -> image.setImageResource(R.mipmap.icon_fecebook)
            2 -> image.setImageResource(R.mipmap.icon_twitter)
        }
        // Reports the position captured when the row was bound, not the item itself.
        holder.convertView.setOnClickListener { mListener(position) }
    }

}
