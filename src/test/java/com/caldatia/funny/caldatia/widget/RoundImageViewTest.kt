/*
 * Draws a red RoundImageView into a 100 by 100 bitmap and samples pixels. The top-left corner and
 * the bottom edge's middle stay opaque red, while both bottom corners come out fully transparent.
 */
package com.caldatia.funny.caldatia.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoundImageViewTest {

    @Test
    fun aPlainColourFillsTheViewWithOnlyTheMaskedCornersRounded() {
        val view = RoundImageView(RuntimeEnvironment.getApplication())
        view.setImageDrawable(ColorDrawable(Color.RED))
        view.setCorners(0xC) // the bottom corners round, the top ones square
        val size = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY)
        // Exact 100-pixel specs plus layout give the view the bitmap's size with no parent.
        view.measure(size, size)
        view.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)

        view.draw(Canvas(bitmap))

        assertEquals(Color.RED, bitmap.getPixel(0, 0))
        assertEquals(Color.RED, bitmap.getPixel(50, 99))
        // A fresh ARGB_8888 bitmap starts transparent, so alpha 0 means the view painted nothing
        // in that corner.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 99)))
        assertEquals(0, Color.alpha(bitmap.getPixel(99, 99)))
    }
}
