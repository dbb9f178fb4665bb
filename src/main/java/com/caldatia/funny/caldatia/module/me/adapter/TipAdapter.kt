/*
 * Feeds an ExpandableListView from a list of TagGroup entries. Each group is a header with its
 * label and an arrow, and each child is a row with one tag's text. Groups and children are indexed
 * directly into tipList and into each group's tags list, and the ids are just those positions.
 * Every view request inflates a new layout.
 */
package com.caldatia.funny.caldatia.module.me.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.caldatia.funny.caldatia.module.me.bean.TagGroup
import com.hotlive.echat.R

class TipAdapter(
        private val mContext: Context,
        private val tipList: List<TagGroup>) : BaseExpandableListAdapter() {

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // tags must be non-null for any group whose children are asked for, or the !! throws.
        return tipList[groupPosition].tags!![childPosition]
    }

    override fun hasStableIds(): Boolean = true

    override fun getChildrenCount(groupPosition: Int): Int = tipList[groupPosition].tags!!.size

    /**
     * The id is the position within the group, so the same id repeats across groups.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    /**
     * Inflates item_content on every call and fills the text from the tag's toString.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_content, null)
        val tipText = view!!.findViewById<TextView>(R.id.tv_tip)
        tipText.text = tipList[groupPosition].tags!![childPosition].toString()
        return view
    }

    override fun getGroup(groupPosition: Int): Any = tipList[groupPosition]

    override fun getGroupCount(): Int = tipList.size

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * The list calls this again when a group is toggled, so the arrow follows the isExpanded value
     * passed in.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_title_head, null)
        val titleTv = view!!.findViewById<TextView>(R.id.tv_title)
        titleTv.text = tipList[groupPosition].label.toString()
        updateArrowIcon(isExpanded, view)
        return view
    }

    /**
     * Shows a down arrow for an expanded group and a right arrow for a collapsed one.
     */
    private fun updateArrowIcon(isExpanded: Boolean, view: View) {
        val arrow = view.findViewById<ImageView>(R.id.img_arrow)
        if (isExpanded) {
            arrow.setImageResource(R.drawable.icon_gray_down)
        } else {
            arrow.setImageResource(R.drawable.icon_gray_right)
        }
    }

    /**
     * Returning true lets the list deliver clicks on child rows.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
