/*
 * Draws an on/off switch as a pill made of two end circles and a rectangle, with a white thumb
 * circle whose center moves between leftBound and rightBound. A tap calls toggle, which sets
 * checked at once and then lets the Handler slide the thumb 5 px per message toward the new end. A
 * drag moves the thumb directly and, on release, snaps it to the nearer end. The background is
 * green when on and gray when off. The listener gets checked on each release that leaves the thumb
 * at an end.
 */
package com.caldatia.funny.caldatia.module.me.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 微信开关按钮
 */
class WechatSwitch: View {

    private var leftBound = 0 //左边坐标
    private var rightBound = 0 //控件宽度去掉半径为右边的坐标
    private lateinit var backgroundPaint:Paint //背景画笔
    private var viewWidth = 0 //控件宽度
    private var viewHeight = 0 //控件高度
    private var thumbRadius = 0 //圆的半径
    private var thumbX: Float = 0F //滑块圆心的x坐标
    private lateinit var thumbPaint:Paint
    private var downX = 0F //按下去时的x坐标
    private var lastX:Float = 0F //滑动起点的x坐标
    /**
     * Halfway point between the ends, worked out again on each drag release.
     */
    private var midX = 0 //中间值
    private var clickListener:OnSwitchClickListener? = null
    /**
     * Starts true, so the first measure puts the thumb at the right end.
     */
    private var checked = true //是否被选中了，默认被选中
    /**
     * While true, taps are ignored, so a second toggle cannot start during a slide.
     */
    private var animating = false //是否在动画中

    fun getOnClickListener():OnSwitchClickListener? {
        return this.clickListener
    }

    /**
     * Overload taking OnSwitchClickListener; it and setOnSwitchClickListener write the same field.
     */
    fun setOnClickListener(listener:OnSwitchClickListener?) {
        this.clickListener = listener
    }

    fun setOnSwitchClickListener (onClickListener: OnSwitchClickListener) {
        this.clickListener = onClickListener
    }

    companion object {
        /**
         * 关闭消息
         */
        private const val CLOSE_MESSAGE = 0XB
        /**
         * 打开消息
         */
        private const val OPEN_MESSAGE = 0x16
    }

    internal var handler: Handler = object :Handler() {
        // Each message moves the thumb 5 px and posts the next one 1 ms later until the end is
        // reached. It then snaps to that end and clears animating. Example: ends at 30 and 130
        // take 20 steps.
        override fun handleMessage(msg: android.os.Message) {
            if (msg.what == CLOSE_MESSAGE) {
                backgroundPaint.color = Color.GRAY
                if (thumbX > leftBound) {
                    thumbX -= 5.0f
                    this.sendEmptyMessageDelayed(CLOSE_MESSAGE,1)
                    animating = true
                } else {
                    thumbX = leftBound.toFloat()
                    isEnabled = true
                    animating = false
                }
            } else if (msg.what == OPEN_MESSAGE) {
                backgroundPaint.color = Color.GREEN
                if (thumbX < rightBound) {
                    thumbX += 5.0f
                    sendEmptyMessageDelayed(OPEN_MESSAGE,1)
                    animating = true
                } else {
                    thumbX = rightBound.toFloat()
                    isEnabled = true
                    animating = false
                }
            }
            invalidate()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context,attrs,defStyleAttr) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)
    constructor(context: Context) : this(context, null)

    private fun initPaints() {
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = Color.GREEN
        thumbPaint.color = Color.WHITE

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewHeight = measuredHeight
        viewWidth = measuredWidth
        // Example: a 160×60 view gives leftBound 30, rightBound 130 and thumb radius 25, leaving a
        // 5 px colored rim around the thumb.
        leftBound = viewHeight / 2
        rightBound = viewWidth - leftBound
        thumbRadius = leftBound - 5
        // Every measure puts the thumb at the end that checked holds.
        thumbX = if (checked) rightBound.toFloat() else leftBound.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        // The end circles have radius half the height and are centered at leftBound and
        // rightBound, so together with the rectangle between them they form the pill.
        canvas.drawCircle(leftBound.toFloat(),leftBound.toFloat(),leftBound.toFloat(),backgroundPaint) //画左半圆
        canvas.drawRect(leftBound.toFloat(), 0f, rightBound.toFloat(), viewHeight.toFloat(),backgroundPaint) //中间矩形
        canvas.drawCircle(rightBound.toFloat(),leftBound.toFloat(),leftBound.toFloat(),backgroundPaint)  //右半圆
        canvas.drawCircle(thumbX,leftBound.toFloat(),thumbRadius.toFloat(),thumbPaint) //绘制滑块
        super.onDraw(canvas)

    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN-> {//按下
                downX = event.x
                lastX = event.x
            }
            MotionEvent.ACTION_UP -> {
                // A release within 2 px of the press counts as a tap; anything further is handled
                // as a drag.
                if (Math.abs(event.x - Math.abs(downX)) < 2) {
                    if (!animating) {
                        toggle()
                    }
                } else {
                    midX = leftBound + (rightBound - leftBound) / 2 //每次滑到此中间值
                    // Example: with ends 30 and 130, midX is 80, so a thumb released at 79 turns
                    // off and one at 80 turns on.
                    if (thumbX < midX) {
                        checked = false
                        thumbX = leftBound.toFloat()
                        backgroundPaint.color = Color.GRAY  //变成灰色
                        isEnabled = true
                        invalidate()
                    } else {
                        checked = true
                        thumbX = rightBound.toFloat()
                        backgroundPaint.color = Color.GREEN
                        isEnabled = true
                        invalidate()
                    }
                }
                // After a tap the slide has not begun, since its first step comes 40 ms later. The
                // thumb is still at its old end, so the listener gets the new checked value. A tap
                // during a slide leaves the thumb between the ends, so nothing is reported.
                if (thumbX == rightBound.toFloat() || thumbX == leftBound.toFloat()) {
                    clickListener?.onClick(checked)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves the thumb by the change since the last event and clamps it to the ends.
                // checked and the color change only when an end is passed; in between, checked
                // keeps its old value.
                val offset = event.x - lastX
                lastX = event.x
                thumbX += offset
                if (thumbX > rightBound) {
                    checked = true
                    thumbX = rightBound.toFloat()
                    backgroundPaint.color = Color.GREEN
                } else if (thumbX < leftBound) {
                    thumbX = leftBound.toFloat()
                    checked = false
                    backgroundPaint.color = Color.GRAY
                }
                invalidate()
            }
        }
        return true
    }

    /**
     * 关闭动画
     */
    private fun animateClose() {

        // checked changes before the thumb moves, so the listener and any later measure see the
        // new state at once.
        checked = false
        handler.sendEmptyMessageDelayed(CLOSE_MESSAGE,40)
    }



    /**
     * 打开动画
     */
    private fun animateOpen() {
        checked = true
        handler.sendEmptyMessageDelayed(OPEN_MESSAGE,40)
    }

    fun toggle () {
        // Set now, not at the first step 40 ms later, so a second tap before it is ignored.
        animating = true
        // When called from code rather than a tap, the slide runs but the listener is not called,
        // since only a touch release calls it.
        if (checked) {
            animateClose()
        } else {
            animateOpen()
        }
    }

    interface OnSwitchClickListener  {
        fun onClick(checked:Boolean)
    }
}
