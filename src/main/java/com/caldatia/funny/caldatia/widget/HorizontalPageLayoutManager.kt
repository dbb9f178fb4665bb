/*
 * Places RecyclerView items on pages of cells set side by side and scrolls them horizontally with
 * a single offset. onLayoutChildren works out every item's cell rectangle in content coordinates
 * and clamps the offset. scrollHorizontallyBy moves that offset within 0..totalWidth and calls
 * fill, which attaches only the items whose cells meet the visible window and shifts them left by
 * the offset. The isPageLast, isLastRow and isLastColumn answers use the same row-by-row
 * arithmetic as the frames, so decorations line up with the cells.
 */
package com.caldatia.funny.caldatia.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

/**
 * Lays items out as pages of [rows] x [columns] cells side by side, scrolling horizontally. A page
 * is the RecyclerView's own width, which is the step PagingScrollHelper snaps to. Items fill a
 * page row by row: with 2 x 4, items 0-3 are the top row of page 0, items 8-15 page 1.
 */
class HorizontalPageLayoutManager(private val rows: Int, private val columns: Int) :
    RecyclerView.LayoutManager(), PageDecorationLastJudge {

    /**
     * Cells per page; dividing a position by it gives its page.
     */
    private val onePageSize = rows * columns
    /** Frames of all items in the scrolled content's coordinates. */
    private val itemFrames = SparseArray<Rect>()
    /**
     * Scroll position in content coordinates, kept within 0..totalWidth.
     */
    private var offsetX = 0
    /**
     * Largest offset, the left edge of the last page rather than the full content width; the
     * scroll range adds one width back.
     */
    private var totalWidth = 0
    private var itemWidth = 0
    private var itemHeight = 0
    /**
     * Space counted as used by the other columns, so measureChildWithMargins leaves each child one
     * cell: width 400, no padding and 4 columns give itemWidth 100 and 300 used.
     */
    private var itemWidthUsed = 0
    private var itemHeightUsed = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun canScrollHorizontally(): Boolean = true

    /**
     * A height that is not fixed by the parent becomes [rows] times the first item's height.
     */
    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val heightMode = View.MeasureSpec.getMode(heightSpec)
        // Exact heights use the default measuring; an empty adapter has no item 0 to sample.
        if (heightMode == View.MeasureSpec.EXACTLY || state.itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }
        val width = View.MeasureSpec.getSize(widthSpec)
        val cellWidth = (width - paddingLeft - paddingRight) / columns
        // Every row is given item 0's measured height.
        val view = recycler.getViewForPosition(0)
        val lp = view.layoutParams as RecyclerView.LayoutParams
        view.measure(
            ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                lp.leftMargin + lp.rightMargin, lp.width),
            ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                lp.topMargin + lp.bottomMargin, lp.height))
        val cellHeight = view.measuredHeight + lp.topMargin + lp.bottomMargin
        // The sample view goes back to the recycler so layout can reuse it.
        recycler.recycleView(view)
        // Example: 2 rows with item 0 measured 60 tall plus 5 top and 5 bottom margin give
        // cellHeight 70 and height 140 plus vertical padding.
        val height = rows * cellHeight + paddingTop + paddingBottom
        setMeasuredDimension(width, RecyclerView.LayoutManager.chooseSize(heightSpec, height, minimumHeight))
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With no items, all views are dropped and the offset returns to the first page.
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            offsetX = 0
            return
        }
        // Pre-layout is skipped, so the frames from the last real layout stay.
        if (state.isPreLayout) {
            return
        }
        // Integer division leaves any remainder pixels unused at the right and bottom.
        itemWidth = getUsableWidth() / columns
        itemHeight = getUsableHeight() / rows
        itemWidthUsed = (columns - 1) * itemWidth
        itemHeightUsed = (rows - 1) * itemHeight

        // Rounds up: 9 items at 8 per page give 2 pages, so totalWidth is one width.
        val pageCount = (itemCount + onePageSize - 1) / onePageSize
        totalWidth = (pageCount - 1) * width
        // Keeps the offset inside the content when the page count or width has shrunk.
        offsetX = offsetX.coerceIn(0, totalWidth)

        itemFrames.clear()
        for (position in 0 until itemCount) {
            val page = position / onePageSize
            // Example with 2 x 4: position 13 is page 1, row 5 / 4 = 1, column 1, so left = width
            // + paddingLeft + itemWidth.
            val row = position % onePageSize / columns
            // Plain modulo works because a page holds a whole number of rows.
            val column = position % columns
            val left = page * width + paddingLeft + column * itemWidth
            val top = paddingTop + row * itemHeight
            itemFrames.put(position, Rect(left, top, left + itemWidth, top + itemHeight))
        }
        fill(recycler)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Without children nothing has been laid out yet, so no scroll is taken.
        if (childCount == 0 || dx == 0) {
            return 0
        }
        // Clips the move at both ends: offset 950, totalWidth 1000 and dx 100 consume 50;
        // returning less than dx tells RecyclerView the edge is reached.
        val consumed = (offsetX + dx).coerceIn(0, totalWidth) - offsetX
        offsetX += consumed
        fill(recycler)
        return consumed
    }

    /**
     * Lays out the items whose cells are on screen at the current offset; the rest go back to the
     * pool.
     */
    private fun fill(recycler: RecyclerView.Recycler) {
        // All views go to scrap first; getViewForPosition hands back the scrapped view for a
        // position that is still visible.
        detachAndScrapAttachedViews(recycler)
        val visible = Rect(offsetX, 0, offsetX + width, height)
        for (position in 0 until itemCount) {
            val frame = itemFrames.get(position) ?: continue
            if (!Rect.intersects(visible, frame)) {
                continue
            }
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, itemWidthUsed, itemHeightUsed)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            // Frames become screen coordinates by subtracting the offset; the right and bottom
            // edges come from the measured size, not the frame.
            layoutDecoratedWithMargins(view, frame.left - offsetX, frame.top,
                frame.left - offsetX + getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin,
                frame.top + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin)
        }
        // Whatever is still scrapped went off screen; iterating a copy keeps the loop off the list
        // that recycling changes.
        for (holder in ArrayList(recycler.scrapList)) {
            recycler.recycleView(holder.itemView)
        }
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int = offsetX

    /**
     * Offset plus extent reaches this range exactly on the last page.
     */
    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int = totalWidth + width

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int = width

    private fun getUsableWidth(): Int = width - paddingLeft - paddingRight

    private fun getUsableHeight(): Int = height - paddingTop - paddingBottom

    /** The last cell of a page (its bottom-right one). */
    override fun isPageLast(position: Int): Boolean {
        // With 8 per page, positions 7, 15, 23 and so on; itemCount is not checked here.
        return (position + 1) % onePageSize == 0
    }

    override fun isLastRow(position: Int): Boolean {
        if (position < 0 || position >= itemCount) {
            return false
        }
        // Row within the page: with 2 x 4, positions 4-7 and 12-15 are last-row cells.
        return position % onePageSize / columns == rows - 1
    }

    override fun isLastColumn(position: Int): Boolean {
        if (position < 0 || position >= itemCount) {
            return false
        }
        // Column from the position alone, the same way the frames are placed.
        return position % columns == columns - 1
    }
}
