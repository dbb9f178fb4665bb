/*
 * progress, 0 to 100, is shared by the drawing and the countdown: onDraw sweeps the arc by it, and
 * progressTask steps it on the view's message queue until the type's end value. start() and
 * setProgressType reset it to the type's start value, and stop() or detaching removes the pending
 * step. The width setters also request layout because onMeasure grows the view by the line widths.
 */
package com.caldatia.funny.caldatia.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView

/**
 * 圆形进度条: a TextView drawn as a filled inner circle, an outer ring and a progress arc from 12
 * o'clock, with its text centred. As a countdown, start() moves the progress one step every
 * timeMillis / 100 and reports each step to the listener; COUNT runs from 0 up to 100.
 */
class CircleTextProgressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    enum class ProgressType {
        /** 0 → 100 */
        COUNT,
        /** 100 → 0 */
        COUNT_BACK
    }

    interface OnCountdownProgressListener {
        fun onProgress(what: Int, progress: Int)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcRect = RectF()
    private var outLineColor = Color.BLACK
    private var outLineWidth = 2
    private var inCircleColor = Color.TRANSPARENT
    private var progressColor = Color.BLUE
    private var progressLineWidth = 8
    private var progress = 0
    private var progressType = ProgressType.COUNT
    private var timeMillis = 3000L
    private var listener: OnCountdownProgressListener? = null
    private var listenerWhat = 0

    private val progressTask = object : Runnable {
        override fun run() {
            // Drops any other pending copy of this task, so only one chain of steps runs at a
            // time.
            removeCallbacks(this)
            progress += if (progressType == ProgressType.COUNT) 1 else -1
            // E.g. COUNT from 0: the first run gives 1, and the last reported step is 100, after
            // which nothing is posted; COUNT_BACK ends after reporting 0.
            if (progress in 0..100) {
                listener?.onProgress(listenerWhat, progress)
                invalidate()
                if (progress in 1..99) {
                    // With the default 3000 ms each step waits 30 ms, so 100 steps take about 3 s;
                    // under 100 ms the delay rounds down to 0.
                    postDelayed(this, timeMillis / 100)
                }
            } else {
                progress = progress.coerceIn(0, 100)
            }
        }
    }

    fun setProgressType(type: ProgressType) {
        progressType = type
        resetProgress()
        invalidate()
    }

    fun setProgressLineWidth(width: Int) {
        progressLineWidth = width
        requestLayout()
        invalidate()
    }

    fun setOutLineWidth(width: Int) {
        outLineWidth = width
        requestLayout()
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressColor = color
        invalidate()
    }

    fun setOutLineColor(color: Int) {
        outLineColor = color
        invalidate()
    }

    fun setInCircleColor(color: Int) {
        inCircleColor = color
        invalidate()
    }

    /** Length of a whole countdown in ms. */
    fun setTimeMillis(timeMillis: Long) {
        this.timeMillis = timeMillis
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    /** [what] is handed back with every step, to tell several progress bars apart. */
    fun setCountdownProgressListener(what: Int, listener: OnCountdownProgressListener) {
        this.listenerWhat = what
        this.listener = listener
    }

    /** Starts the countdown from its beginning. */
    fun start() {
        stop()
        resetProgress()
        post(progressTask)
    }

    fun stop() {
        removeCallbacks(progressTask)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    private fun resetProgress() {
        progress = if (progressType == ProgressType.COUNT) 0 else 100
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Square, big enough for the text plus the two rings.
        val lineWidth = 4 * (outLineWidth + progressLineWidth)
        val size = Math.max(measuredWidth, measuredHeight) + lineWidth
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val size = Math.min(width, height)
        val cx = width / 2f
        val cy = height / 2f
        val outerRadius = size / 2f

        paint.style = Paint.Style.FILL
        paint.color = inCircleColor
        canvas.drawCircle(cx, cy, outerRadius - outLineWidth, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = outLineWidth.toFloat()
        paint.color = outLineColor
        // The stroke is centred on its path, so a radius of outerRadius - outLineWidth / 2 puts
        // the ring's outer edge on the view's edge.
        canvas.drawCircle(cx, cy, outerRadius - outLineWidth / 2f, paint)

        // super.onDraw is not called, so the text appears only through this drawText, as one line
        // centred on both axes; the ascent/descent shift moves the baseline so the glyphs sit
        // around cy.
        val textPaint = getPaint()
        textPaint.color = currentTextColor
        textPaint.textAlign = Paint.Align.CENTER
        val textY = cy - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text.toString(), cx, textY, textPaint)

        paint.color = progressColor
        paint.strokeWidth = progressLineWidth.toFloat()
        paint.strokeCap = Paint.Cap.ROUND
        // E.g. a 100 px view with defaults: outerRadius 50, inset 10, so the arc path runs on
        // radius 45.
        val inset = progressLineWidth + outLineWidth
        arcRect.set(cx - outerRadius + inset / 2f, cy - outerRadius + inset / 2f,
            cx + outerRadius - inset / 2f, cy + outerRadius - inset / 2f)
        // -90 degrees is 12 o'clock and the sweep goes clockwise, e.g. progress 25 draws a quarter
        // circle.
        canvas.drawArc(arcRect, -90f, 360f * progress / 100, false, paint)
    }
}
