package com.caldatia.funny.caldatia.widget.anim

import android.animation.TypeEvaluator
import android.graphics.Point

/**
 * Moves along the quadratic Bézier curve from the start point to the end point that bends
 * towards [controlPoint].
 */
class PointEvaluator(private val controlPoint: Point) : TypeEvaluator<Point> {

    override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
        val rest = 1 - fraction
        val x = rest * rest * startValue.x + 2 * fraction * rest * controlPoint.x + fraction * fraction * endValue.x
        val y = rest * rest * startValue.y + 2 * fraction * rest * controlPoint.y + fraction * fraction * endValue.y
        return Point(x.toInt(), y.toInt())
    }
}
