/*
 * Draws the theme's list divider along the bottom and right edge of each visible RecyclerView
 * child, and reserves space for it through item offsets. The offsets come from the supplied
 * PageDecorationLastJudge. The item that ends a page gets no gap, a last-row item gets only a
 * right gap, a last-column item gets only a bottom gap, and every other item gets both. Drawing
 * does not consult the judge and paints both dividers for every child.
 */
package com.caldatia.funny.caldatia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PageDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    PageDecorationLastJudge judge;

    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    /**
     * A judge is required because getItemOffsets calls it for every item; null throws
     * IllegalArgumentException at construction.
     */
    public PageDividerDecoration(Context context, PageDecorationLastJudge pageDecorationLastJudge) {
        if (pageDecorationLastJudge != null) {
            judge = pageDecorationLastJudge;
        } else {
            throw new IllegalArgumentException("pageDecorationLastJudge must be no null");
        }

        // The drawable is the context theme's android:listDivider. Its intrinsic width and height
        // set both the line thickness and the offsets.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }


    /**
     * 分割线绘制在 item 的下方和右边
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(canvas, parent);
        drawVerticalDividers(canvas, parent);
    }


    /**
     * 水平分割线
     */
    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i ++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            // 分割线 item 左侧
            int l = child.getLeft() - layoutParams.leftMargin;
            // 分割线 item 右侧
            int r = child.getRight() + layoutParams.rightMargin + divider.getIntrinsicWidth();

            // 分割线 item 上方
            int t = child.getBottom() + layoutParams.bottomMargin;
            // 分割线 item 底部
            int b  = t + divider.getIntrinsicHeight();

            // The line runs from the left margin to one divider width past the right margin, so it
            // also fills the corner below the vertical divider. For example, bottom 200, margin 0
            // and height 2 give t=200 and b=202.
            divider.setBounds(l, t, r, b);
            divider.draw(canvas);
        }
    }

    /**
     * 垂直分割线
     */
    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i ++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            // 分割线 item 上方
            int t = child.getTop() - layoutParams.topMargin;
            // 分割线 item 底部
            int b  = child.getBottom() + layoutParams.bottomMargin;

            // 分割线 item 左侧
            int l = child.getRight() + layoutParams.rightMargin;
            // 分割线 item 右侧
            int r = l + divider.getIntrinsicWidth();

            // The vertical line spans the item's height including margins and starts at its right
            // margin. It stops at the bottom margin, and the horizontal line covers the corner
            // below it.
            divider.setBounds(l, t, r, b);
            divider.draw(canvas);
        }
    }

    /**
     * 给 recyclerView 各个 item 留下空白，用于展示 Decoration 的 Drwable
     * @param view 条目 view
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The judge receives the adapter position, not the index among visible children.
        int position = parent.getChildAdapterPosition(view);

        // 判断是否是该页的最后一个
        if (judge.isPageLast(position)) {
            outRect.set(0, 0, 0, 0);
        } else if (judge.isLastRow(position)) {  // 判断是否是该页的最后一行
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (judge.isLastColumn(position)) {  // 判断是否是该页的最后一列
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {    // 其余情况
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }
}
