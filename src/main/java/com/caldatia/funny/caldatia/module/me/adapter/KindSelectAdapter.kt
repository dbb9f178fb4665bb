/*
 * Shows kinds as rows with a name and a checkbox and lets the user check at most three. Each bound
 * row restores its check from the kind's selected flag, then installs a listener that keeps a
 * running count, a position-keyed map and that flag in step. A tap anywhere on the row goes
 * through KindClickListener to toggle the same checkbox, so both paths run the same listener.
 * getSelectedItems rebuilds its list from the map, so it reflects the checks made so far.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.caldatia.funny.caldatia.module.me.bean.SelectTypeContent
import com.caldatia.funny.caldatia.utils.ToastUtils
import com.hotlive.echat.R

class KindSelectAdapter(private val context: Context, private val kindList: List<SelectTypeContent>) : RecyclerView.Adapter<KindSelectAdapter.KindHolder>() {

    /**
     * Running count of boxes checked through the row listeners, compared against the limit of
     * three.
     */
    private var selectedCount = 0
    /**
     * Chosen kinds keyed by adapter position, so checking the same row again replaces its entry
     * instead of duplicating it.
     */
    private val selectedMap: HashMap<Int, SelectTypeContent>
    private val selectedList: ArrayList<SelectTypeContent>

    override fun getItemCount(): Int {
        return kindList.size
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Refills and returns the same selectedList instance on every call, so an earlier caller's
     * list changes too; order follows HashMap iteration, not row order.
     */
    fun getSelectedItems(): ArrayList<SelectTypeContent> {
        selectedList.clear()
        val iterator = selectedMap.entries.iterator()
        while (iterator.hasNext()) {
            selectedList.add(iterator.next().value)
        }
        return selectedList
    }

    init {
        selectedMap = HashMap()
        selectedList = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KindHolder {
        // Inflated with a null parent, so the XML root's layout attributes are ignored.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_selector_kind, null)
        return KindHolder(view)
    }

    override fun onBindViewHolder(holder: KindHolder, position: Int) {
        val kind = kindList[position]
        // Falls back to typeName when hobbyName is null or empty.
        if (TextUtils.isEmpty(kind.hobbyName)) {
            holder!!.kindName.text = kind.typeName
        } else {
            holder!!.kindName.text = kind.hobbyName
        }
        // Restored from the kind because holders are recycled and would otherwise keep the
        // previous row's check. The old listener is taken off first, so the restore counts nothing.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = kind.selected
        holder.checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    // Example: with three rows checked, checking a fourth raises the count to 4,
                    // which fails the test below, so that box is unchecked again and the count
                    // returns to 3.
                    selectedCount++
                    // at most three kinds may be selected at once
                    if (selectedCount <= 3) {
                        selectedMap[position] = kind
                        kind.selected = true
                    } else {
                        selectedMap.remove(position)
                        selectedList.remove(kind)
                        // Counted back here; unchecking inside this listener doesn't call it again.
                        selectedCount--
                        holder.checkBox.isChecked = false
                        kind.selected = false
                        ToastUtils.showLongToast(context.getString(R.string.you_can_only_choose_three))
                    }
                } else {
                    // Unchecking frees one slot and drops this position's map entry.
                    selectedCount--
                    selectedMap.remove(position)
                    kind.selected = false
                }
            }
        })
        // A new listener is attached on every bind so it points at the holder being bound.
        holder.itemView.setOnClickListener(KindClickListener(holder))
    }

    inner class KindHolder(view: View) : RecyclerView.ViewHolder(view) {

        val kindName: TextView
        val checkBox: CheckBox

        init {
            kindName = itemView.findViewById(R.id.tv_kind)
            checkBox = itemView.findViewById(R.id.checkbox)
        }
    }
}
