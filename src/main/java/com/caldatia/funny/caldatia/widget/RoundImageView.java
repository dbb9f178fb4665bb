/*
 * An ImageView that paints its image through a BitmapShader, filling either a circle or a rounded
 * rectangle. Construction reads the corner radius (5dp by default) and the type from styled
 * attributes. For circles, onMeasure squares the view and sets the radius. onDraw turns the
 * drawable into a bitmap, scales and centres it with getScale and a matrix, then fills the shape.
 * The corners bitmask selects which rectangle corners stay rounded.
 */
package com.caldatia.funny.caldatia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.hotlive.echat.R;

/**
 * 自定义可以设置圆角，圆形图片的imageView
 *
 */
public class RoundImageView extends ImageView {
    /**
     * 图片的类型，圆形or圆角矩形
     **/
    private int type;
    /**
     * The two values type may hold; setType turns any other value into TYPE_CIRCLE.
     */
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;


    private RectF rect;
    private Paint paint;

    private int borderRadius;

    /**
     * Circle radius in px, set only in onMeasure when the type is circle.
     */
    private int radius;

    /**
     * 需要圆角的角（位掩码）
     **/
    private int corners = 0x000f;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);  // 设置抗锯齿
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Attributes are read by index: index 0 is the radius in px and index 1 is the type, which
        // defaults to a rounded rectangle.
        borderRadius = a.getDimensionPixelSize(0, dpToPx(5));// 默认为5dp
        //type, 为0时为圆形图片，为1时为圆角矩形图片
        type = a.getInt(1, TYPE_ROUND);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // The shorter side wins; for example, 200x120 becomes 120x120 with radius 60.
            int w = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = w / 2;
            setMeasuredDimension(w, w);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // A new bitmap for non-bitmap drawables, a new matrix and a new shader are all built on
        // every draw.
        Bitmap bitmap = getBitmapFromDrawable(drawable);
        if (bitmap == null) {
            return;
        }
        float scale = getScale(bitmap);
        //matrix, 这里可根据实际资源ImageView等控件的大小的需求来进行相应的缩放.
        Matrix matrix = new Matrix();
        // The bitmap is scaled and then shifted so its centre meets the view's. For example, a
        // 100x50 view with a 200x200 bitmap gives scale 0.5 and a 100x100 image moved by (0, -25),
        // cropping its top and bottom.
        matrix.setScale(scale, scale);

        //  通过Shader的立方来装载Bitmap，以达到将普通图片转换为圆形的需求
        matrix.postTranslate((getMeasuredWidth() - bitmap.getWidth() * scale) / 2, (getMeasuredHeight() - bitmap.getHeight() * scale) / 2);

        // CLAMP repeats the edge pixels wherever the scaled bitmap falls short of the shape.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        if (type == TYPE_ROUND) {
            rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint); //绘制圆角矩形
            int cornerSwitch = corners;
            // XOR with 0x000f yields the corners missing from the mask, and a square patch over
            // each makes it sharp. For example, corners 0x0003 (both top corners rounded) gives
            // 0x000c, so both bottom corners and the bottom strip are squared.
            cornerSwitch ^= 0x000f;
            //画左上角
            if ((cornerSwitch & 0x0001) != 0) {
                canvas.drawRect(0, 0, borderRadius, borderRadius, paint);
            }
            //画右上角
            if ((cornerSwitch & 0x0002) != 0) {
                canvas.drawRect(rect.right - borderRadius, 0, rect.right, borderRadius, paint);
            }
            //画左下角
            if ((cornerSwitch & 0x0004) != 0) {
                canvas.drawRect(0, rect.bottom - borderRadius, borderRadius, rect.bottom, paint);
            }
            //画右下角
            if ((cornerSwitch & 0x0008) != 0) {
                canvas.drawRect(rect.right - borderRadius, rect.bottom - borderRadius, rect.right, rect.bottom, paint);
            }
            //画底边
            if ((cornerSwitch & 0x000c) == 0x000c) {
                canvas.drawRect(0, rect.bottom - borderRadius, rect.right, rect.bottom, paint);
            }

        } else {
            // Centred at (radius, radius), the middle of the square view that onMeasure set.
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Log.i("bqt", "w=" + w + "--h=" + h);
    }


    /**
     * drawable转bitmap
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered at their intrinsic size into a new bitmap on every draw.
        // One without a size, such as a ColorDrawable (-1), is rendered as one pixel that the
        // scale stretches over the view.
        int intrinsicWidth = Math.max(1, drawable.getIntrinsicWidth());
        int intrinsicHeight = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获得资源的比例
     */
    private float getScale(Bitmap bitmap) {
        float scale = 1.0f;
        if (type == TYPE_CIRCLE) {
            // 拿到bitmap宽或高的小值
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Fits the bitmap's shorter side to the diameter; for example, radius 50 with a
            // 200x300 bitmap gives 0.5, and the longer side is clipped.
            scale = radius * 2.0f / bSize;
        } else if (type == TYPE_ROUND) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                // The larger ratio makes the bitmap cover the whole view, and the excess is
                // cropped by centring.
                scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
            }
        }
        return scale;
    }

    /**
     * convert dp to its equivalent px
     * 将dp转换为与之相当的px单位
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * In dp, like setBorderRadius.
     */
    public int getBorderRadius() {
        // Converts px back to dp and rounds; for example, 15px at density 3 gives 5.
        return Math.round(borderRadius / getResources().getDisplayMetrics().density);
    }

    public void setBorderRadius(int borderRadius) {
        int pxVal = dpToPx(borderRadius);
        // Redraws only when the px value actually changes.
        if (this.borderRadius != pxVal) {
            this.borderRadius = pxVal;
            invalidate();
        }
    }

    public void setType(int type) {
        if (type != TYPE_CIRCLE && type != TYPE_ROUND) {
            type = TYPE_CIRCLE;
        }
        // A changed type needs a new measure, because onMeasure squares the view only for circles.
        if (this.type != type) {
            this.type = type;
            // 布局变化需要重绘view,  requestLayout()->onMeasure->onLayout->onDraw; invalidate()->onDraw
            requestLayout();

        }
    }

    public int getCorners() {
        return corners;
    }

    public void setCorners(int corners) {
        // Only the low four bits matter: 1 top-left, 2 top-right, 4 bottom-left and 8
        // bottom-right.
        this.corners = corners;
        invalidate();
    }
}
