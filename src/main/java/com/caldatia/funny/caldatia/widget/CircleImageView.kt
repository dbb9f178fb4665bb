/*
 * Setting an image by any route, a size change and the end of construction all lead to
 * updateBitmap. It turns the drawable into a bitmap and keeps it as a shader on bitmapPaint, with
 * a matrix that fits it to the content box. onDraw only paints that shader in a circle and strokes
 * the ring, replacing ImageView's own drawing since it does not call super.onDraw.
 */
package com.caldatia.funny.caldatia.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.hotlive.echat.R

/**
 * 圆形头像: draws its image centre-cropped into the largest circle that fits the view, with an
 * optional ring (civ_border_width, civ_border_color).
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shaderMatrix = Matrix()
    private var bitmap: Bitmap? = null
    private var borderWidth = 0
    private var borderColor = Color.WHITE
    /** False while ImageView's constructor runs, when the fields above are not set yet. */
    private var ready = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0)
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0)
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.WHITE)
        a.recycle()
        borderPaint.style = Paint.Style.STROKE
        ready = true
        // Picks up a src drawable that ImageView's constructor set while ready was still false.
        updateBitmap()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateBitmap()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateBitmap()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        updateBitmap()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        updateBitmap()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The shader's scale and offset depend on the content size, so they are rebuilt whenever
        // the size changes.
        updateBitmap()
    }

    override fun onDraw(canvas: Canvas) {
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // E.g. a 100x80 content box gives radius 40; with a 4px border the image circle has radius
        // 36 and the ring, stroked at 38, spans 36 to 40.
        val radius = Math.min(contentWidth, contentHeight) / 2f
        // A zero or negative content size draws nothing.
        if (radius <= 0f) {
            return
        }
        val cx = paddingLeft + contentWidth / 2f
        val cy = paddingTop + contentHeight / 2f
        if (bitmap != null) {
            canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint)
        }
        if (borderWidth > 0) {
            borderPaint.color = borderColor
            borderPaint.strokeWidth = borderWidth.toFloat()
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint)
        }
    }

    /**
     * Turns the current drawable into a shader, scaled so its shorter side covers the circle and
     * centred on it.
     */
    private fun updateBitmap() {
        if (!ready) {
            return
        }
        val drawable = drawable
        bitmap = if (drawable == null) null else drawableToBitmap(drawable)
        val bm = bitmap
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // Before layout, width and height are 0, so the shader is cleared here and built again
        // from onSizeChanged.
        if (bm == null || contentWidth <= 0 || contentHeight <= 0) {
            bitmapPaint.shader = null
            invalidate()
            return
        }
        val diameter = Math.min(contentWidth, contentHeight).toFloat()
        // E.g. a 200x100 bitmap in a 100x80 box: scale 80/100 = 0.8 gives 160x80, shifted by
        // (100-160)/2 = -30 in x and 0 in y, so the middle of the image lines up with the circle.
        val scale = diameter / Math.min(bm.width, bm.height)
        shaderMatrix.setScale(scale, scale)
        shaderMatrix.postTranslate(paddingLeft + (contentWidth - bm.width * scale) / 2f,
            paddingTop + (contentHeight - bm.height * scale) / 2f)
        // CLAMP repeats edge pixels where the scaled bitmap does not reach, which the centring
        // above keeps outside the circle.
        val shader = BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(shaderMatrix)
        bitmapPaint.shader = shader
        invalidate()
    }

    /**
     * Drawables without an intrinsic size (a plain colour) are drawn at the view's size.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap? {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            // A BitmapDrawable's own bitmap is used without drawing it again.
            return drawable.bitmap
        }
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else width
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else height
        // With no intrinsic size and no layout yet there is nothing to draw, so the view shows no
        // image until onSizeChanged retries.
        if (w <= 0 || h <= 0) {
            return null
        }
        val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bm
    }
}
