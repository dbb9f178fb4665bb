/*
 * Gives every RecyclerView item the same fixed left, right, top and bottom insets, in pixels,
 * without drawing anything.
 */
package com.caldatia.funny.caldatia.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpaceItemDecoration(private var mLeftSpace: Int,
                          private var mRightSpace: Int,
                          private var mTopSpace: Int,
                          private var mBottomSpace: Int) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Insets ignore item position, so top and bottom of 8 leave 16 px between neighbours but
        // only 8 at the list's ends.
        outRect.bottom = mBottomSpace
        outRect.top = mTopSpace
        outRect.left = mLeftSpace
        outRect.right = mRightSpace
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
    }
}
