package com.caldatia.funny.caldatia.widget.giftlayout.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * A TextView whose text has an outline: the text layout is first drawn as a black stroke, then
 * the TextView draws it normally on top.
 */
class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    private val strokeColor = Color.BLACK
    private val strokeWidth = 2 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        val textLayout = layout
        if (textLayout != null) {
            val textPaint = paint
            val color = textPaint.color
            textPaint.style = Paint.Style.STROKE
            textPaint.strokeWidth = strokeWidth
            textPaint.color = strokeColor
            canvas.save()
            canvas.translate(compoundPaddingLeft.toFloat(), (extendedPaddingTop + verticalOffset(textLayout)).toFloat())
            textLayout.draw(canvas)
            canvas.restore()
            textPaint.style = Paint.Style.FILL
            textPaint.color = color
        }
        super.onDraw(canvas)
    }

    /** Where the TextView puts its text vertically for its gravity. */
    private fun verticalOffset(textLayout: Layout): Int {
        val box = height - extendedPaddingTop - extendedPaddingBottom
        val free = box - textLayout.height
        if (free <= 0) {
            return 0
        }
        return when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.BOTTOM -> free
            Gravity.CENTER_VERTICAL -> free / 2
            else -> 0
        }
    }
}
