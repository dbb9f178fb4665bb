/*
 * Lists payment methods with a selection marker driven by each PayWay's selected flag. Tapping a
 * row other than the current one marks it, reports its id and name to the listener, clears the
 * previous row's flag and rebinds that row.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.caldatia.funny.caldatia.module.pays.model.PayWay
import com.caldatia.funny.caldatia.utils.ImageLoaderUtils
import com.caldatia.funny.caldatia.widget.headers.ViewHolder
import com.hotlive.echat.R

class PayMethodAdapter(val mList: List<PayWay>) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount() = mList.size

    /**
     * Starts at 0, so the first row counts as selected until another row is tapped.
     */
    private var selectedPosition = 0
    /**
     * setListener must be called before any tap, since reading an uninitialised lateinit property
     * throws.
     */
    private lateinit var listener: (Int, String) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pay_method, parent, false)
        return ViewHolder(parent.context, view)
    }

    fun setListener(listener: (Int, String) -> Unit) {
        this.listener = listener

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mList[position]
        val select = holder.getView<ImageView>(R.id.select)
        val img = holder.getView<ImageView>(R.id.img)
        // The marker is drawn from the item's flag, so rebinding the old row after its flag is
        // cleared turns its marker off.
        select.isSelected = item.selected
        holder.setText(R.id.name, item.payWay)
        ImageLoaderUtils.loadImage(holder.mContext, item.payImg, img)
        holder.convertView.setOnClickListener {
            // Tapping the row that is already selected does nothing and does not call the
            // listener.
            if (position != selectedPosition) {
                select.isSelected = true
                item.selected = true
                listener.invoke(item.id, item.payWay)
                // The old row's flag is cleared and the row rebound so its marker turns off. The
                // tapped row's flag and marker are set above.
                mList[selectedPosition].selected = false
                notifyItemChanged(selectedPosition)//刷新没选中
                selectedPosition = position
            }
        }
    }
}
