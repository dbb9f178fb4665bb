package com.caldatia.funny.caldatia.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

/**
 * 左滑菜单: a row whose single child is wider than the row; the part past the row's width (the
 * menu, e.g. a delete button) is shown by swiping left. On release the row snaps open when at
 * least half of the menu is out, else it snaps shut.
 */
class LeftSlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr) {

    interface IonSlidingButtonListener {
        fun onMenuIsOpen(view: View?)

        fun onDownOrMove(leftSlideView: LeftSlideView?)
    }

    private var listener: IonSlidingButtonListener? = null
    private var menuWidth = 0

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun setSlidingButtonListener(listener: IonSlidingButtonListener) {
        this.listener = listener
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val content = if (childCount > 0) getChildAt(0).width else 0
        menuWidth = Math.max(0, content - width)
        if (changed) {
            scrollTo(0, 0)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A touch that starts on a child (the row content is clickable) still tells the listener,
        // so another open row can close.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            listener?.onDownOrMove(this)
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> listener?.onDownOrMove(this)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                super.onTouchEvent(ev)
                settle()
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    /** Snaps to fully open or fully shut, whichever is nearer. */
    private fun settle() {
        if (menuWidth > 0 && scrollX >= menuWidth / 2) {
            openMenu()
        } else {
            closeMenu()
        }
    }

    private fun openMenu() {
        smoothScrollTo(menuWidth, 0)
        listener?.onMenuIsOpen(this)
    }

    fun closeMenu() {
        smoothScrollTo(0, 0)
    }

    /**
     * A fling would carry the row past the snap point; settle() decides instead.
     */
    override fun fling(velocityX: Int) {
    }
}
