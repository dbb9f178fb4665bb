/*
 * Lists the login ways with a name and an icon, picking a bundled image for the phone and quick
 * ways and loading loginWayImg through ImageLoaderUtils for any other way. A row click passes only
 * its position to the callback set by setOnItemClickListener. That setter has to run before any
 * row is clicked.
 */
package com.caldatia.funny.caldatia.module.login.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.caldatia.funny.caldatia.module.login.activity.LoginActivity
import com.caldatia.funny.caldatia.module.login.bean.LoginWay
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class LoginTypeAdapter(private val data: List<LoginWay>): RecyclerView.Adapter<ViewHolder>() {

    /**
     * Being lateinit, reading this before setOnItemClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: ((pos: Int) -> Unit)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_login_type, parent, false)
        return ViewHolder(parent.context, itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.setText(R.id.name, item.loginWay)
        val image  = holder.getView<ImageView>(R.id.image)
        // Chosen by id, not by name: an id equal to WAY_PHONE or WAY_QUICK never touches
        // loginWayImg.
        if(item.id==LoginActivity.WAY_PHONE){
            image.setImageResource(R.mipmap.icon_shouji)
        }else if(item.id==LoginActivity.WAY_QUICK){
            image.setImageResource(R.mipmap.icon_kuaisudenglu)
        }else {
            ImageLoaderUtils.loadImage(holder.mContext, item.loginWayImg, image)
        }
        holder.convertView.setOnClickListener(View.OnClickListener {
            // Sends the position captured at bind time, without the clicked view.
            mListener.invoke(position)
        })
    }

    fun setOnItemClickListener(listener: (pos: Int) -> Unit) {
        mListener = listener
    }
}
