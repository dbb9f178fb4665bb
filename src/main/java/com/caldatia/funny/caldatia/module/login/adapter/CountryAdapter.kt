/*
 * Shows countries in a RecyclerView, each row with a name and a selector image whose selected
 * state mirrors the item's selected flag. A row click first hands the clicked view and position to
 * the registered callback, then clears the flag on every country, sets it on the clicked one and
 * rebinds all rows so one choice shows. Selection lives in the caller's CountryObject instances,
 * so the caller reads the current choice from those flags.
 */
package com.caldatia.funny.caldatia.module.login.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.login.bean.CountryObject
import com.hotlive.echat.R

/**
 * The list is not copied, so flags written on click land in the caller's own objects.
 */
class CountryAdapter(private val list: List<CountryObject>): RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private var listener: ((v: View, pos: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val itemView = LayoutInflater.from(parent!!.context).inflate(R.layout.item_selector_country, parent, false)
        return CountryViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val item = list[position]
        // Driven only by the flag, so after notifyDataSetChanged clicking row 2 while row 0 was
        // chosen lights row 2's selector and clears row 0's.
        holder.selector.setSelected(item.selected)
        holder.name.text = item.countryName
        holder.itemView.setOnClickListener(View.OnClickListener {
            // The listener must be set before any row is clicked, or this assertion throws. The
            // listener runs before the item is marked selected, and only that item stays selected.
            listener!!.invoke(it, position)
            list.forEach { country -> country.selected = false }
            item.selected = true
            // Every row is redrawn because the previously selected row may be anywhere in the
            // list.
            notifyDataSetChanged()
        })
    }

    fun setOnItemClickListener(listener: (v: View, pos: Int) -> Unit) {
        this.listener = listener
    }

    inner class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /** 国家名称 */
        val name = view!!.findViewById<TextView>(R.id.name)

        /** 选择器 */
        val selector = view!!.findViewById<ImageView>(R.id.selector)
    }

}
