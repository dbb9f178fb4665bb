/*
 * Shows a fixed list of ready-made views as ViewPager pages. instantiateItem adds the view at that
 * position and returns it as the page key. destroyItem removes it, and isViewFromObject matches
 * keys by equality.
 */
package com.caldatia.funny.caldatia.module.main.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class PagerViewsAdapter(private val views: List<View>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return views!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views!![position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

}
