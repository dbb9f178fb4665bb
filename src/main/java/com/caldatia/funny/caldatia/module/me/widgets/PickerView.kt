/*
 * Draws a vertical wheel of strings and lets the user drag it. The selected item sits in the
 * middle at full size, and other items shrink and fade with their distance from it. A drag adds up
 * in offset. Each time offset passes half an item spacing, one of two things happens: in loop mode
 * the list is rotated, otherwise mCurrentSelected is stepped. Then offset is pulled back by one
 * spacing. On release, a TimerTask on the Timer posts a message every 10 ms to the Handler, which
 * walks offset back to zero and then reports the centered string to the listener.
 */
package com.caldatia.funny.caldatia.module.me.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.hotlive.echat.R
import java.util.Timer
import java.util.TimerTask

/**
 * 自定义选择器
 */
class PickerView : View {
    /**
     * Holds the caller's list from setData by reference, so the rotations done in loop mode
     * reorder that same list.
     */
    private var datas = mutableListOf<String>()
    /**
     * In loop mode this stays put while the list itself rotates under it; in non-loop mode the
     * list keeps its order and this index moves instead.
     */
    var mCurrentSelected = 0 //当前选中的index
    private lateinit var centerPaint:Paint //画中间选中文字的画笔
    private lateinit var itemPaint:Paint //画上下其他文字的画笔
    private var viewHeight = 0 //控件高度
    private var viewWidth = 0 //控件宽度
    private var lastTouchY: Float = 0F
    /**
     * Vertical drag distance in pixels not yet turned into an item change; touch handling keeps it
     * within about half an item spacing either side.
     */
    private var offset: Float = 0F //滑动的偏移值
    /**
     * onDraw draws nothing until this is set, because the text sizes and view size come from
     * onMeasure.
     */
    private var measured = false
    private var listener: OnSelectListener? = null
    private lateinit var timer: Timer
    private var mScrollTask:ScrollTask? = null
    private var isLoop = true //是否可以无限滚动
    var mMaxTextSize = 80f
    var mMinTextSize = 40f
    /**
     * Alpha range used with computeScale: the centered item gets 255, and items a quarter of the
     * height away or more get 120.
     */
    private val maxAlpha = 255f
    private val minAlpha = 120f
    private var canScroll = true

    /**
     * 回滚的handler
     */
    private val handler = object : android.os.Handler() {
        // Runs once per timer tick on the handler's thread. It moves offset 10 px toward zero, or,
        // when offset is closer than that, snaps it to zero, stops the task and reports the
        // selection. Example: offset 35 goes to 25, 15 and 5, then 0 on the fourth tick.
        override fun handleMessage(msg: android.os.Message) {
            if (Math.abs(offset) < maxOffset) {
                offset = 0f
                if (mScrollTask != null) {
                    mScrollTask!!.cancel()
                    mScrollTask=null
                    // Only reached while a task is running, so the listener is told once per
                    // scroll-back.
                    notifySelected()
                }
            } else {
                //这里的if-else可以最终实现慢慢滚动到中心位置
                offset -= offset / Math.abs(offset) * maxOffset
            }
            invalidate()
        }
    }

    /**
     * 回滚的任务
     */
    inner class ScrollTask(private val handler:Handler) : java.util.TimerTask() {
        override fun run() {//发送空消息
            // Runs on the Timer's thread and only posts a message, so offset changes and redraws
            // happen on the handler's thread.
            handler.sendMessage(handler.obtainMessage())
        }
    }


    /**
     * 获取选中了哪个 的index
     * @return index
     */
    fun getSelect():Int {
        this.mCurrentSelected = mCurrentSelected
        return mCurrentSelected
    }

    fun setOnSelectListener (listener:OnSelectListener) {
        this.listener = listener
    }

    private fun notifySelected () {
        if (listener != null) {
            listener!!.onSelect(datas[mCurrentSelected])
        }
    }


    fun setData(datas: MutableList<String>) {
        this.datas = datas
        // Starts at a quarter of the list, e.g. index 3 for 12 items; the list is not rotated
        // here, so call setSelected to center a chosen item in loop mode.
        mCurrentSelected = datas.size / 4
        invalidate()
    }

    /**
     * 设置选中
     */
    fun setSelected (selected:Int) {
        mCurrentSelected = selected
        // In loop mode the list is rotated until the chosen item sits at index size/2, leaving
        // items on both sides. Example: size 10 and selected 7 give distance -2, two first-to-end
        // moves and index 5; selected 2 gives distance 3, three last-to-front moves and index 5.
        if (isLoop) {
            val distance = datas.size / 2 - mCurrentSelected
            if (distance < 0) {
                for (i in 0..-distance - 1) {
                    moveFirstToEnd()
                    mCurrentSelected--
                }
            } else if (distance > 0) {

                for (i in 0 until distance) {
                    moveLastToFront()
                    mCurrentSelected++
                }
            }
        }
        invalidate()
    }

    /**
     * 设置选中
     * @param item string
     */
    fun setSelected(item:String) {
        // Selects the first equal string only; nothing changes if none matches.
        for(i in 0 until datas.size) {
            if (datas[i] == item) {
                setSelected(i)
                break
            }
        }
    }


    private fun moveFirstToEnd () {
        // Does nothing outside loop mode, so in that mode touch handling moves only the index.
        if (isLoop) {
            val first = datas[0]
            datas.removeAt(0)
            datas.add(first)
        }
    }

    private fun moveLastToFront () {
        if (isLoop) {
            val last = datas[datas.size - 1]
            datas.removeAt(datas.size - 1)
            datas.add(0,last)
        }
    }



    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewHeight = measuredHeight
        viewWidth = measuredWidth
        //计算两条横线 和 选中项画笔的大小
        mMaxTextSize = viewHeight / 7.0f
        // Example: height 700 gives max text 100 and min about 45.5, so the item spacing (min ×
        // 2.8) is about 127 px.
        mMinTextSize = mMaxTextSize / 2.2f
        measured = true
        invalidate()
    }

    private fun initPaints() {
        datas = mutableListOf()

        centerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        centerPaint.style = Paint.Style.FILL
        centerPaint.textAlign = Paint.Align.CENTER
        centerPaint.color = ContextCompat.getColor(context, R.color.white)

        itemPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        itemPaint.style = Paint.Style.FILL
        itemPaint.textAlign = Paint.Align.CENTER
        itemPaint.color = ContextCompat.getColor(context, R.color.font_color)

    }

    // The scroll-back timer's thread lives while the view is in a window; a dialog that is shown
    // again attaches it again.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        timer = Timer()
    }

    override fun onDetachedFromWindow() {
        timer.cancel()
        super.onDetachedFromWindow()
    }



    companion object {
        /**
         * 两个text之间的间距
         */
        private const val ITEM_SPACING_FACTOR = 2.8f

        /**
         * 回滚到中间的速度
         */
        private const val maxOffset = 10f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (measured) {
            drawWheel(canvas)
        }
    }

    /**
     * 绘制滚轮
     * @param canvas
     */
    private fun drawWheel(canvas: Canvas) {
        //画中间的
        val scale = computeScale(viewHeight / 4.0f,offset)
        // computeScale gives 1 at the center and 0 at a quarter of the height away; size and alpha
        // are interpolated between their min and max by it.
        val size = mMinTextSize + (mMaxTextSize - mMinTextSize) * scale
        centerPaint.textSize = size
        centerPaint.alpha = (minAlpha + (maxAlpha - minAlpha) * scale).toInt()
        //X-坐标
        val x = viewWidth / 2.0f //控件宽度的中间

        //Y-坐标
        val y = viewHeight / 2.0 + offset //选中的文字在控件中间，并在拖动时获取偏移值

        //Paint.FontMetricsInt   获取选中的文字高度
        val fontMetrics = centerPaint.fontMetricsInt
        //baseline中间点的y轴计算公式
        val baseline = (y - (fontMetrics.bottom / 2.0 + fontMetrics.top / 2.0)).toFloat()

        // Subtracting the mean of the font's top and bottom centers the glyphs vertically on y
        // rather than putting the baseline there.
        val selectText = datas[mCurrentSelected]
        canvas.drawText(selectText,x,baseline,centerPaint)

        //画中间上下的
        //循环向上和向下绘制   mCurrentSelected 代表选中字符串的下标
        //滚动的时候中间一直都是选中的，然后上下两个会变
        for (i in 1 until mCurrentSelected + 1) {
            // Draws every item above the centered one, not just those on screen; far rows get
            // scale 0 and so minimum size and alpha.
            drawItem(canvas, i, -1)
        }


        for (i in 1 until datas.size - mCurrentSelected) {
            drawItem(canvas,i,1)
        }

    }

    private fun drawItem(canvas: Canvas,row:Int, sign: Int) {//sign = 1，或者-1  ，1为把上面的文字移动到中间
        // Since sign squared is 1, y below works out to h/2 + sign·row·spacing + offset, so rows
        // above and below both move with the drag by offset.
        val distance = row * mMinTextSize * ITEM_SPACING_FACTOR + sign * this.offset//算出现在row要跟中间文字距离多少偏移值
        val scale = computeScale(viewHeight / 4.0f,distance)
        val size = mMinTextSize + (mMaxTextSize - mMinTextSize) * scale
        itemPaint.textSize = size

        itemPaint.alpha = (minAlpha + (maxAlpha - minAlpha) * scale).toInt()

        val y = (viewHeight / 2.0 + sign * distance).toFloat()
        //Paint.FontMetricsInt   获取选中的文字高度
        val fontMetrics = itemPaint.fontMetricsInt //获取当前正在画的文字
        //baseline中间点的y轴计算公式
        val baseline = (y - (fontMetrics.bottom / 2.0 + fontMetrics.top / 2.0)).toFloat()
        val selectText = datas[mCurrentSelected + sign * row]
        canvas.drawText(selectText,(viewWidth / 2.0).toFloat(),baseline,itemPaint)

    }

    private fun computeScale(max: Float, offset: Float): Float {
        // Example: height 700 gives max 175, and distance 87.5 gives 1 − 0.25 = 0.75, so alpha 120
        // + 135 × 0.75 ≈ 221. Distances past max give negative values, clamped to 0.
        val scale = (1 - Math.pow((offset / max).toDouble(), 2.0)).toFloat()
        return if (scale < 0) 0f else scale
    }



    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.actionMasked) {
            MotionEvent.ACTION_DOWN -> handleActionDown(event)
            MotionEvent.ACTION_MOVE -> {
                //滑动中
                offset += event.y - lastTouchY
                //滑动到上面
                if (offset > ITEM_SPACING_FACTOR * mMinTextSize / 2) {
                    // In non-loop mode the first item cannot move further, so offset just keeps
                    // the drag and is scrolled back on release.
                    if (!isLoop && mCurrentSelected == 0) {
                        lastTouchY = event.y
                        invalidate()
                        return true
                    }
                    if (!isLoop) {
                        mCurrentSelected --
                    }
                    moveLastToFront()
                    offset -= ITEM_SPACING_FACTOR * mMinTextSize
                } else if (offset < -ITEM_SPACING_FACTOR * mMinTextSize / 2) {//滑动到下面
                    // Stops when the centered index is the last one; this check applies in both
                    // modes.
                    if (mCurrentSelected == datas.size - 1) {
                        lastTouchY = event.y
                        invalidate()
                        return true
                    }
                    if (!isLoop) {
                        mCurrentSelected ++
                    }

                    moveFirstToEnd()
                    offset += ITEM_SPACING_FACTOR * mMinTextSize
                }
                lastTouchY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP -> startAutoScroll()
        }
        return true
    }

    //开始回滚
    private fun startAutoScroll() {
        // A release at (nearly) zero offset resets it without starting the task, so the listener
        // is not called on this path.
        if (Math.abs(offset) < 1.0E-4) {
            offset = 0f
            return
        }
        if (mScrollTask != null) {
            mScrollTask!!.cancel()
            mScrollTask = null
        }
        mScrollTask= ScrollTask(handler)
        // Relies on the timer made in onAttachedToWindow; java.util.Timer refuses new tasks once
        // cancelled, as onDetachedFromWindow does.
        timer.schedule(mScrollTask,0L,10L)
    }

    private fun handleActionDown(event: MotionEvent) {
        // A new touch stops a running scroll-back, so dragging carries on from the current offset.
        if (mScrollTask != null) {
            mScrollTask!!.cancel()
            mScrollTask=null
        }
        lastTouchY = event.y
    }


    interface OnSelectListener {
        fun onSelect(text:String)
    }

    fun setCanScroll(canScroll:Boolean) {
        this.canScroll = canScroll
    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the gesture unconsumed, so onTouchEvent never sees it and the
        // wheel stays still.
        return if (canScroll) {
            super.dispatchTouchEvent(event)
        } else {
            false
        }
    }

    fun setIsLoop(isLoop:Boolean) {
        // Only affects later rotations and touch handling; the current order and index are left as
        // they are.
        this.isLoop = isLoop
    }

}
