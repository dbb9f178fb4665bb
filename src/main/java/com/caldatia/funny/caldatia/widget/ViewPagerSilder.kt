/*
 * A ViewPager that neither intercepts nor handles touch events, so swipes never change its page.
 */
package com.caldatia.funny.caldatia.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class ViewPagerSilder : ViewPager {
    /**
     * A null context throws NullPointerException here.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false lets touches pass to the child pages.
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
